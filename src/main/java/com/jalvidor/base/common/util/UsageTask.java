package com.jalvidor.base.common.util;

import com.jalvidor.base.common.db.entity.LoginStatisticsEn;

/**
 * One piece of app use waiting for upload: whose, when, how long. A task may head a chain (next)
 * that goes out in the same request.
 */
public class UsageTask {
    public final String userId;
    /** The piece opens a session on its day: it counts as one login that day. */
    public final boolean sessionStart;
    /** The piece is the part of a session that fell on the day before. */
    public final boolean yesterday;
    /** When, in milliseconds since 1970; the day of the piece is taken from it. */
    public final long timestamp;
    /** How long, in seconds. */
    public final long duration;
    /** The day's statistics once built (UsageDbHelper.buildStatistics). */
    public LoginStatisticsEn statistics;
    public UsageTask next;

    public UsageTask(String userId, boolean sessionStart, boolean yesterday, long timestamp, long duration) {
        this.userId = userId;
        this.sessionStart = sessionStart;
        this.yesterday = yesterday;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "UsageTask{userId=" + userId + ", sessionStart=" + sessionStart + ", yesterday=" + yesterday
                + ", timestamp=" + timestamp + ", duration=" + duration + ", next=" + next + "}";
    }
}
