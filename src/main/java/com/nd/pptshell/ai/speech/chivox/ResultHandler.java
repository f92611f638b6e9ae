package com.nd.pptshell.ai.speech.chivox;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;

/** A listener that takes the engine's raw result with its record file instead of onResult. */
public interface ResultHandler {
    void handleResult(int code, JsonResult result, RecordFile recordFile);
}
