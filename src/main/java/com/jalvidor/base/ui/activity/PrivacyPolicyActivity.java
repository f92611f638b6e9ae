/*
 * Shows the privacy policy as static text: the document layout under the standard title bar, with
 * its text view filled from a string resource.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * The privacy policy.
 */
public class PrivacyPolicyActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses document_act rather than plain_screen because it holds the document_text view
        // filled below.
        setContentView(R.layout.document_act);
        setTitle(R.string.privacy_policy);
        ((TextView) findViewById(R.id.document_text)).setText(R.string.privacy_policy_text);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }
}
