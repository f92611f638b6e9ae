package com.jalvidor.base.ui.entity;

/** An activity: its id, its dates (yyyy-MM-dd HH:mm:ss) and its description. */
public class ActivityInfo {
    public int activity_id;
    public String begin_date;
    public String end_date;
    public String activity_info;
}
