package com.jalvidor.base.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jalvidor.base.common.db.entity.LoginStatisticsEn;
import com.jalvidor.base.common.util.UsageTask;
import com.jalvidor.lib.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app-use statistics not yet uploaded: one row per user and day, in SQLite.
 */
public class UsageDbHelper {
    private static final String TABLE = "login_statistics";
    /** The database of the application it was opened for (AppUsageTracker keeps this helper statically). */
    private SQLiteOpenHelper open;
    private Context openedFor;

    /** The database of the current application. */
    private SQLiteDatabase db() {
        Context app = BaseApplication.getInstance();
        if (open == null || openedFor != app) {
            openedFor = app;
            open = new SQLiteOpenHelper(app, "usage.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT NOT NULL, statistics_date TEXT NOT NULL,"
                            + " statistics_date_long INTEGER, login_times INTEGER, online_time INTEGER,"
                            + " PRIMARY KEY (user_id, statistics_date))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return open.getWritableDatabase();
    }

    /** The user's stored days, oldest first. */
    public synchronized List<LoginStatisticsEn> queryByUser(String userId) {
        List<LoginStatisticsEn> list = new ArrayList<>();
        if (userId == null) {
            return list;
        }
        try (Cursor c = db().query(TABLE, null, "user_id = ?", new String[]{userId},
                null, null, "statistics_date")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /**
     * The task's day with the task added to what is stored for that day: one more login when the
     * task opens a session, its seconds on top. Null when the task has no user.
     */
    public synchronized LoginStatisticsEn buildStatistics(UsageTask task) {
        if (task == null || TextUtils.isEmpty(task.userId)) {
            return null;
        }
        String date = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(task.timestamp));
        LoginStatisticsEn en = find(task.userId, date);
        if (en == null) {
            en = new LoginStatisticsEn();
            en.user_id = task.userId;
            en.statistics_date = date;
        }
        en.statistics_date_long = Math.max(en.statistics_date_long, task.timestamp);
        if (task.sessionStart) {
            en.login_times++;
        }
        en.online_time += task.duration;
        return en;
    }

    /**
     * Stores the task's statistics, replacing what was stored for its user and day; the day is kept
     * as yyyy.MM.dd, the form it is found by, even when an upload has turned it into yyyy-MM-dd.
     */
    public synchronized void save(UsageTask task) {
        LoginStatisticsEn en = task.statistics;
        if (en == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", task.userId);
        values.put("statistics_date", en.statistics_date.replace('-', '.'));
        values.put("statistics_date_long", en.statistics_date_long);
        values.put("login_times", en.login_times);
        values.put("online_time", en.online_time);
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteByUser(String userId) {
        if (userId == null) {
            return;
        }
        db().delete(TABLE, "user_id = ?", new String[]{userId});
    }

    private LoginStatisticsEn find(String userId, String date) {
        try (Cursor c = db().query(TABLE, null, "user_id = ? AND statistics_date = ?",
                new String[]{userId, date}, null, null, null)) {
            return c.moveToFirst() ? read(c) : null;
        }
    }

    private static LoginStatisticsEn read(Cursor c) {
        LoginStatisticsEn en = new LoginStatisticsEn();
        en.user_id = c.getString(c.getColumnIndexOrThrow("user_id"));
        en.statistics_date = c.getString(c.getColumnIndexOrThrow("statistics_date"));
        en.statistics_date_long = c.getLong(c.getColumnIndexOrThrow("statistics_date_long"));
        en.login_times = c.getInt(c.getColumnIndexOrThrow("login_times"));
        en.online_time = c.getLong(c.getColumnIndexOrThrow("online_time"));
        return en;
    }
}
