/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.media;

import com.chivox.cube.util.constant.ErrorCode;

import java.io.File;

/** Feeds a file to an engine; without a licensed engine it reports the licence error and feeds nothing. */
public class FileRecorder {
    private boolean synchronizedStop;

    public void setSynchronizedStop(boolean v) { synchronizedStop = v; }

    public int start(File file, OnRecordListener listener) {
        listener.onError(ErrorCode.LICENCE, ErrorCode.licenceError());
        return ErrorCode.LICENCE;
    }

    public void stop() {
    }

    public boolean isRunning() { return false; }
}
