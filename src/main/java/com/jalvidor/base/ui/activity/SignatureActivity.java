package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * Editing the user's own signature (extra "signature": the current one).
 */
public class SignatureActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.edit_signature);
    }

    /** Opened for a result: requestCode comes back when the user leaves. */
    public static void launch(Activity activity, String signature, int requestCode) {
        Intent intent = new Intent(activity, SignatureActivity.class);
        intent.putExtra("signature", signature);
        activity.startActivityForResult(intent, requestCode);
    }
}
