/*
 * Holds an image id and a face token, filled only through setters; it declares no getters.
 */
package com.jalvidor.base.common.entity;

public class FaceImageRequest {
    private Long image_id;
    private String face_token;

    public void setImage_id(Long image_id) {
        this.image_id = image_id;
    }

    public void setFace_token(String face_token) {
        this.face_token = face_token;
    }
}
