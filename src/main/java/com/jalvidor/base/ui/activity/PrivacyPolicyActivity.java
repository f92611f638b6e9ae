package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The privacy policy.
 */
public class PrivacyPolicyActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.privacy_policy);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }
}
