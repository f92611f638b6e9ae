package com.jalvidor.base.common.web;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The app's WebChromeClient: the X5 defaults for dialogs, titles and progress.
 */
public class WebChromeClientImpl extends WebChromeClient {
}
