package com.jalvidor.base.service.download.cache;

/** What a downloaded course keeps of one node: its break exercises as a JSON array. */
public class DoneCourseCache {
    public String jsonString;
}
