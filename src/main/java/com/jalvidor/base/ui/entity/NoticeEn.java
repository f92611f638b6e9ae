package com.jalvidor.base.ui.entity;

public class NoticeEn {
    /** Unread announcements and messages shown on the home page. */
    public int home_page_badge;
}
