/*
 * Shows a lottery activity's description and its time range, which launch passes in as intent
 * extras.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.StringUtils;

/**
 * 转盘活动说明
 */
public class LotteryDescriptionActivity extends TitlebarActivity {

    public static final String DESCRIPTION = "description";
    public static final String BEGIN_DATE = "begin_date";
    public static final String END_DATE = "end_date";

    private TextView timeView;
    private TextView infoView;

    public static void launch(Context from, String des, String begin, String end) {
        Intent intent = new Intent(from, LotteryDescriptionActivity.class);
        intent.putExtra(DESCRIPTION, des);
        intent.putExtra(BEGIN_DATE, begin);
        intent.putExtra(END_DATE, end);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_description);
        setTitle(R.string.activity_desc);

        String des = getIntent().getStringExtra(DESCRIPTION);
        String begin = getIntent().getStringExtra(BEGIN_DATE);
        String end = getIntent().getStringExtra(END_DATE);

        timeView = findViewById(R.id.tv_activity_time);
        infoView = findViewById(R.id.tv_activity_info);

        // The time line appears only when both values are present, and each is cut before its last
        // ':', so "10:30:00" becomes "10:30"; a value with no ':' makes substring(0, -1) throw.
        if (!StringUtils.isEmpty(begin) && !StringUtils.isEmpty(end)) {
            timeView.setText(String.format(getString(R.string.time_to), begin.substring(0,begin.lastIndexOf(":")),end.substring(0,end.lastIndexOf(":"))));
        }

        // A missing or empty description falls back to the no_activity_info text.
        infoView.setText(StringUtils.isEmpty(des) ? getString(R.string.no_activity_info) : des);
    }
}
