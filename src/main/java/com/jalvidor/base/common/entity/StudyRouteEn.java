package com.jalvidor.base.common.entity;

/**
 * One learning route of the learning map: its status ("passed" once finished) and whether it is
 * still locked.
 */
public class StudyRouteEn {
    private long id;
    private String name;
    private String status;
    private boolean is_lock;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public boolean isIs_lock() {
        return is_lock;
    }
}
