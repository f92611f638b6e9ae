package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;

/**
 * A survey page, at the address in extra "url".
 */
public class Survey2WebActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.survey_title);
    }

    /** The address of the survey page with this id on the server. */
    public static String getUrl(String id) {
        return AppConfig.BASE_URL + "survey/" + id;
    }
}
