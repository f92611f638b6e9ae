/*
 * Holds an announcement's numeric id and its title as public fields.
 */
package com.jalvidor.base.ui.entity;

public class AnnouncementEn {
    public long id;
    public String title;
}
