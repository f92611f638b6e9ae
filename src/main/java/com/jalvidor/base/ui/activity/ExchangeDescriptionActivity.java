/*
 * Shows an exchange activity's introduction, and its start and end times through the exchange_time
 * format string. All three are taken as strings from the launch extras and shown as the caller
 * formatted them; a missing time is passed to the format as null.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * The description and dates of an exchange activity (extras introduction, start_time, end_time).
 */
public class ExchangeDescriptionActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_description);
        setTitle(R.string.exchange_description);
        ((TextView) findViewById(R.id.tv_exchange_intro)).setText(getIntent().getStringExtra("introduction"));
        ((TextView) findViewById(R.id.tv_exchange_time)).setText(getString(R.string.exchange_time,
                getIntent().getStringExtra("start_time"), getIntent().getStringExtra("end_time")));
    }

    /**
     * The times are passed as ready-made strings; no date parsing happens on this screen.
     */
    public static void launch(Context context, String introduction, String startTime, String endTime) {
        Intent intent = new Intent(context, ExchangeDescriptionActivity.class);
        intent.putExtra("introduction", introduction);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        context.startActivity(intent);
    }
}
