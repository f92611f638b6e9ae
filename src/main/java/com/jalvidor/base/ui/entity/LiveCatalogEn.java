package com.jalvidor.base.ui.entity;

/**
 * One session (period) of a live course.
 */
public class LiveCatalogEn {
    public long id;
    public String name;
    public String lecturer_name;
    /** not_start, about_to_start, on_live or over. */
    public String status;
    /** Start time in milliseconds; 0 when it is not set yet. */
    public long begin_time;
    public boolean hasRecord;
}
