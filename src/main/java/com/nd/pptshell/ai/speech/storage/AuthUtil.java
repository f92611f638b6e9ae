package com.nd.pptshell.ai.speech.storage;

import android.text.TextUtils;

/** The engine's licence check on the access key the app was given. */
public final class AuthUtil {
    private AuthUtil() {
    }

    /** An access key passes when one was issued: an empty key or a "YOUR_..." placeholder does not. */
    public static boolean verify(String accessKey) {
        return !TextUtils.isEmpty(accessKey) && !accessKey.startsWith("YOUR_");
    }
}
