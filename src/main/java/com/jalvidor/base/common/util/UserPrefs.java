/*
 * Reads and writes the app-private SharedPreferences file named user_prefs. Reads return the
 * stored value or a fixed default (null, 0 or false) unless a default is passed. Writes go through
 * an Editor that collects puts and removes until commit or apply, so put(a).put(b).commit() stores
 * both in one write.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvidor.lib.base.BaseApplication;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's stored settings and session values. Each put returns an {@link Editor} that is
 * committed or applied, and can be chained.
 */
public final class UserPrefs {
    private final SharedPreferences prefs;

    private UserPrefs(Context context) {
        prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    /** The application's prefs (Android keeps one SharedPreferences per name). */
    public static UserPrefs getInstance() {
        // Builds a new wrapper on every call over the application context, so the wrapper never
        // holds an activity.
        return new UserPrefs(BaseApplication.getInstance());
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /** A boolean setting that is off unless set. */
    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    /** A list kept as one comma-separated string; empty when nothing is stored. */
    public List<String> getStringList(String key) {
        String joined = prefs.getString(key, null);
        // "a,b" gives [a, b]. The stored case is a fixed-size Arrays.asList list, where add or
        // remove throws; the nothing-stored case is a growable ArrayList.
        return joined == null ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Starts a new Editor on every call, so puts made through two separate calls sit in two
     * editors and need two commits.
     */
    public Editor put(String key, Object value) {
        return new Editor().put(key, value);
    }

    public Editor putString(String key, String value) {
        return put(key, value);
    }

    public Editor putInt(String key, int value) {
        return put(key, value);
    }

    public Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public Editor remove(String key) {
        return new Editor().remove(key);
    }

    public final class Editor {
        /**
         * Each Editor opens its own SharedPreferences.Editor on the outer prefs; nothing is stored
         * until commit or apply.
         */
        private final SharedPreferences.Editor editor = prefs.edit();

        public Editor put(String key, Object value) {
            // A null value removes the key instead of storing null, so put(key, null) acts like
            // remove.
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                // Any other type is stored as its toString text. A Double 1.5 is stored as the
                // string "1.5", and getInt on that key then throws ClassCastException.
                editor.putString(key, value.toString());
            }
            return this;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        public boolean commit() {
            // Writes synchronously and returns whether the write succeeded.
            return editor.commit();
        }

        public void apply() {
            // Queues the write and returns at once, with no result to check.
            editor.apply();
        }
    }
}
