/* Stand-in for com.gensee.fastsdk.util.PreferUtil of the Gensee live SDK (not served by any registry):
 * the SDK's own key-value settings, kept in the app's SharedPreferences file "gensee_pref". */
package com.gensee.fastsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferUtil {
    private static PreferUtil instance;
    private final SharedPreferences prefs;

    private PreferUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("gensee_pref", Context.MODE_PRIVATE);
    }

    public static synchronized void initPref(Context context) {
        if (instance == null) {
            instance = new PreferUtil(context);
        }
    }

    public static PreferUtil getIns() {
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
