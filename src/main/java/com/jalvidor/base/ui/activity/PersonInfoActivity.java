package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * A user's personal details (extra "user_id").
 */
public class PersonInfoActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.person_info);
    }

    /** Opened for a result: requestCode comes back when the user leaves. */
    public static void launch(Activity activity, String userId, int requestCode) {
        Intent intent = new Intent(activity, PersonInfoActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivityForResult(intent, requestCode);
    }
}
