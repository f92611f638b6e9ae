package com.jalvidor.base.common.entity;

/** The splash advertisement: an image, where a tap leads, and how many seconds it shows. */
public class HomePageAdvertisement {
    public String id;
    public String title;
    public String image_url;
    public String link_url;
    public int duration;
}
