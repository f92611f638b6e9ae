/*
 * Shows the plain developer-tools screen; isDebugMode reads the debug flag from the user prefs, so
 * other code can check the mode without opening this screen.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.UserPrefs;

/**
 * Developer tools; debug mode (pref "key_debug_mode") adds the push debug log.
 */
public class DebugToolActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.debug_tool);
    }

    public static boolean isDebugMode() {
        return UserPrefs.getInstance().getFlag("key_debug_mode");
    }
}
