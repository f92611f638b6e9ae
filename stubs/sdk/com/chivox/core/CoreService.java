/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.core;

import android.content.Context;

import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.OnRecordStateListener;
import com.chivox.media.OnReplayListener;

import java.io.File;

/** Refuses to create a core or to run one: the licence is not valid. */
public class CoreService {
    private static final CoreService INSTANCE = new CoreService();

    public static CoreService getInstance() { return INSTANCE; }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        listener.onError(ErrorCode.LICENCE, ErrorCode.licenceError());
    }

    public void recordStart(Context context, Engine engine, long timeout, CoreLaunchParam param,
            OnLaunchProcessListener listener, OnRecordStateListener stateListener) {
        listener.onError(ErrorCode.LICENCE, ErrorCode.licenceError());
    }

    public void recordStop(Engine engine) {
    }

    public void replayStart(Context context, File file, OnReplayListener listener) {
        listener.onError(ErrorCode.LICENCE, ErrorCode.licenceError());
    }

    public void replayStop() {
    }
}
