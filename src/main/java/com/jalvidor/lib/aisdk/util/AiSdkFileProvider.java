package com.jalvidor.lib.aisdk.util;

import androidx.core.content.FileProvider;

/** Shares the AI SDK's folder (FileUtils.getDirPath) with the camera app: authority com.jalvidor.base.tests.fileprovider. */
public class AiSdkFileProvider extends FileProvider {
}
