/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.core;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

public interface OnLaunchProcessListener {
    void onBeforeLaunch(long taskId);
    void onAfterLaunch(int code, JsonResult result, RecordFile file);
    void onRealTimeVolume(double volume);
    void onError(int code, ErrorCode.ErrorMsg msg);
}
