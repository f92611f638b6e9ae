/*
 * Starts the app: after the base setup it builds the runtime, then starts Fresco with image memory
 * kept in Java heap buffers and native code turned off.
 */
package com.jalvidor.base.base;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;

/**
 * The app's Application: it creates the runtime and sets up Fresco with Java heap buffers.
 */
public class ElnApplication extends BaseApplication {
    private AppRuntime2 appRuntime;

    @Override
    public void onCreate() {
        super.onCreate();
        // The runtime's constructor registers it for this application's activity lifecycle
        // callbacks.
        appRuntime = new AppRuntime2(this);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
    }

    /**
     * Null until onCreate has built the runtime.
     */
    @Override
    public AppRuntime getAppRuntime() {
        return appRuntime;
    }
}
