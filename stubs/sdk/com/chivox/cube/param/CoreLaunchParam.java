/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.cube.param;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.AudioType;
import com.chivox.cube.pattern.Rank;

import org.json.JSONException;
import org.json.JSONObject;

/** The parameters of one evaluation, given to the core as JSON. */
public class CoreLaunchParam {
    public static class Request {
        Rank rank;
        boolean phoneDetails;

        public void setRank(Rank rank) { this.rank = rank; }
        public void setResultDetailsPhoneForEnWordScore(boolean on) { phoneDetails = on; }
    }

    private String json;
    private boolean cloud, vadEnable, soundIntensity;
    private CoreType coreType;
    private String refText;
    private AudioType audioType;
    private final Request request = new Request();

    public CoreLaunchParam(String json) { this.json = json; }
    public CoreLaunchParam(boolean cloud, CoreType coreType, boolean unused, String refText, boolean vadEnable) {
        this(cloud, coreType, refText, vadEnable);
    }
    public CoreLaunchParam(boolean cloud, CoreType coreType, String refText, boolean vadEnable) {
        this.cloud = cloud; this.coreType = coreType; this.refText = refText; this.vadEnable = vadEnable;
    }
    public Request getRequest() { return request; }
    public void setVadEnable(boolean v) { vadEnable = v; }
    public void setSoundIntensityEnable(boolean v) { soundIntensity = v; }
    public void setAudioType(AudioType v) { audioType = v; }

    public String getCoreLaunchParams() throws JSONException {
        if (json != null) {
            return json;
        }
        JSONObject request = new JSONObject().put("coreType", coreType).put("refText", refText)
                .put("rank", this.request.rank == Rank.rank4 ? 4 : 100);
        return new JSONObject().put("coreProvideType", cloud ? "cloud" : "native").put("vadEnable", vadEnable)
                .put("soundIntensityEnable", soundIntensity).put("audioType", audioType).put("request", request).toString();
    }
}
