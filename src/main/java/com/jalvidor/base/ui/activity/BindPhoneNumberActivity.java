package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * Binds a phone number to the account.
 */
public class BindPhoneNumberActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.bind_phone);
    }

    public static void launch(Context context, String phone, boolean fromLogin) {
        Intent intent = new Intent(context, BindPhoneNumberActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("fromLogin", fromLogin);
        context.startActivity(intent);
    }
}
