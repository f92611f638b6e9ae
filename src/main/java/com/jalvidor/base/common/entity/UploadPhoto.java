/*
 * Holds a boxed Long file_store_id, which stays null until set, unlike a primitive long.
 */
package com.jalvidor.base.common.entity;

public class UploadPhoto {
    public Long file_store_id;
}
