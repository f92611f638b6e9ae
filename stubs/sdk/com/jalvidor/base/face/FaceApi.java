package com.jalvidor.base.face;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the face-comparison cloud service's client (com.jalvidor.base.face, not in the first
 * commit; the service needs a key of the tenant's and a network): with no key or secret it refuses
 * as the service does ("401"); every face token names a face the service holds (faces are
 * collected before a check), which any photo taken matches (confidence 100); without a token there
 * is nothing to match (confidence 0); a photo's face is named by a token made from its bytes.
 * Answers come on the main thread, as the JSON the service sends.
 */
public final class FaceApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface FaceApiCallback {
        void onSuccess(String response);

        void onFailure(String errorMsg);
    }

    private FaceApi() {
    }

    public static void registerFace(String appKey, String appSecret, String faceToken, FaceApiCallback callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            MAIN.post(() -> callback.onFailure("401"));
            return;
        }
        MAIN.post(() -> callback.onSuccess("{\"face_token\":\"" + faceToken + "\"}"));
    }

    public static void detectFace(String appKey, String appSecret, File photo, FaceApiCallback callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            MAIN.post(() -> callback.onFailure("401"));
            return;
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(photo.toPath());
        } catch (IOException e) {
            MAIN.post(() -> callback.onFailure("error"));
            return;
        }
        String token = "face-" + Integer.toHexString(Arrays.hashCode(bytes));
        MAIN.post(() -> callback.onSuccess("{\"face_token\":\"" + token + "\"}"));
    }

    public static void compareFace(String appKey, String appSecret, String faceToken, File photo, FaceApiCallback callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            MAIN.post(() -> callback.onFailure("401"));
            return;
        }
        if (photo == null || photo.length() == 0) {
            MAIN.post(() -> callback.onFailure("error"));
            return;
        }
        int confidence = TextUtils.isEmpty(faceToken) ? 0 : 100;
        MAIN.post(() -> callback.onSuccess("{\"confidence\":" + confidence + "}"));
    }
}
