/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.media;

import com.chivox.cube.util.constant.ErrorCode;

public interface OnReplayListener {
    void onBeforeReplay(long timestamp);
    void onAfterReplay(int code);
    void onError(int code, ErrorCode.ErrorMsg msg);
}
