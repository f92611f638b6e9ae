/*
 * Holds one course's place on a learning route as private fields that parsing or reflection fills
 * in. Every value except reminder_time is read-only through its getter. Callers read the lock,
 * state, click and reminder flags and the finished and total counts to decide how to show the
 * course.
 */
package com.jalvidor.base.common.entity;

/**
 * A course on a learning route: its state, lock, progress and, on a reminder route, the seconds
 * left to finish it (negative once overdue).
 */
public class RouteCourse {
    private String id;
    private String name;
    private String state;
    private String valid_status;
    private String complete_way;
    /**
     * The seconds left on a reminder route, as a long, so a negative value is allowed once the
     * deadline has passed.
     */
    private long reminder_time;
    private boolean has_lock;
    private boolean show_reminder_time;
    private boolean valid_click;
    private int course_finished_num;
    private int course_total_num;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getValid_status() {
        return valid_status;
    }

    public String getComplete_way() {
        return complete_way;
    }

    public long getReminder_time() {
        return reminder_time;
    }

    /**
     * The only setter, so the remaining seconds are the one value that can change after the object
     * is filled.
     */
    public void setReminder_time(long reminder_time) {
        this.reminder_time = reminder_time;
    }

    public boolean isHas_lock() {
        return has_lock;
    }

    public boolean isShow_reminder_time() {
        return show_reminder_time;
    }

    public boolean isValid_click() {
        return valid_click;
    }

    public int getCourse_finished_num() {
        return course_finished_num;
    }

    public int getCourse_total_num() {
        return course_total_num;
    }
}
