/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.cube.param;

import com.chivox.cube.NativeResource;

import java.util.List;

public class CoreCreateParam {
    private List<NativeResource> resources;
    private String cloudUrl;
    private int connectTimeout, serverTimeout, vadSpeechLowSeek;
    private boolean vad, profEnable;
    private String profOutput;

    public CoreCreateParam(List<NativeResource> resources, boolean vad) { this.resources = resources; this.vad = vad; }
    public CoreCreateParam(String cloudUrl, int connectTimeout, int serverTimeout, boolean vad) {
        this.cloudUrl = cloudUrl; this.connectTimeout = connectTimeout; this.serverTimeout = serverTimeout; this.vad = vad;
    }
    public void setCloudConnectTimeout(int v) { connectTimeout = v; }
    public void setCloudServerTimeout(int v) { serverTimeout = v; }
    public void setProfEnable(boolean v) { profEnable = v; }
    public void setProfOutput(String v) { profOutput = v; }
    public void setVadSpeechLowSeek(int v) { vadSpeechLowSeek = v; }
}
