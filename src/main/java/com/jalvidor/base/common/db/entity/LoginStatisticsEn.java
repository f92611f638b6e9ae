package com.jalvidor.base.common.db.entity;

/**
 * One day of one user's app use, as stored locally and uploaded: how many sessions began that day
 * and how many seconds the app was in use.
 */
public class LoginStatisticsEn {
    public String user_id;
    /** The day, yyyy.MM.dd as stored; uploaded as yyyy-MM-dd. */
    public String statistics_date;
    /** The latest use of that day, in milliseconds since 1970. */
    public long statistics_date_long;
    /** statistics_date_long as local yyyy-MM-dd HH:mm:ss, filled before upload. */
    public String last_active_time;
    public int login_times;
    /** Seconds in use. */
    public long online_time;
}
