/*
 * Keeps the user's face record as Gson JSON in UserPrefs under the key face_info. getInstance
 * parses the stored JSON, or gives an empty record when nothing is stored, and updatefaceEv writes
 * a record back and commits it, storing an empty one for null. The key and secret have getters
 * only, so they get values only from parsed JSON, while the image URL, token and type can also be
 * set in code before storing.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.jalvidor.base.common.util.UserPrefs;

public class FaceInfo {
    private static final String KEY = "face_info";

    private String app_key;
    private String app_secret;
    private String image_url;
    private String face_token;
    private int type;

    /** The stored face record of the user; an empty one when none is stored. */
    public static FaceInfo getInstance(Context context) {
        String json = UserPrefs.getInstance().getString(KEY);
        return json == null ? new FaceInfo() : new Gson().fromJson(json, FaceInfo.class);
    }

    /** Stores the face record (null keeps an empty one). */
    public static void updatefaceEv(FaceInfo info) {
        UserPrefs.getInstance().putString(KEY, new Gson().toJson(info == null ? new FaceInfo() : info)).commit();
    }

    public String getApp_key() {
        return app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getFace_token() {
        return face_token;
    }

    public void setFace_token(String face_token) {
        this.face_token = face_token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only the image URL, token and type, leaving out the key and secret.
        return "FaceInfo{image_url=" + image_url + ", face_token=" + face_token + ", type=" + type + "}";
    }
}
