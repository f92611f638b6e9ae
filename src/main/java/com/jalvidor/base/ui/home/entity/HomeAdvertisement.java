/*
 * Holds one home-page advertisement: its id, title, and image and link addresses.
 */
package com.jalvidor.base.ui.home.entity;

public class HomeAdvertisement {
    public long id;
    public String title;
    public String image_url;
    public String link_url;
}
