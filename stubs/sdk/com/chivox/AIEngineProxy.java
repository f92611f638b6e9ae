/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox;

import android.content.Context;

import com.chivox.core.Engine;

import org.json.JSONException;

/** Every call answers the licence error code, as the SDK does without a valid licence. */
public class AIEngineProxy {
    public static final int ERR_LICENCE = com.chivox.cube.util.constant.ErrorCode.LICENCE;

    public static int aiengineStart(Engine engine, String params, byte[] id, AIEngine.aiengine_callback callback, Context context) throws JSONException {
        return ERR_LICENCE;
    }
    public static int aiengineFeed(Engine engine, byte[] data, int size) { return ERR_LICENCE; }
    public static int aiengineStop(Engine engine) { return ERR_LICENCE; }
    public static int aiengineCancel(Engine engine) { return ERR_LICENCE; }
}
