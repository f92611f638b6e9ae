package com.jalvidor.base.ui.entity;

import java.util.Calendar;

public class LiveEn {
    public long id;
    public String name;
    /** live, meeting, open or inspection. */
    public String type;
    public String img;
    public String lecture;
    /** Start time in milliseconds. */
    public long begin_time;
    public boolean has_study;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getLecture() {
        return lecture;
    }

    public boolean isHas_study() {
        return has_study;
    }

    /** Day of the month of the start, local time. */
    public int getDay() {
        return start().get(Calendar.DAY_OF_MONTH);
    }

    /** Month of the start, 1-12. */
    public int getMonth() {
        return start().get(Calendar.MONTH) + 1;
    }

    private Calendar start() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(begin_time);
        return c;
    }
}
