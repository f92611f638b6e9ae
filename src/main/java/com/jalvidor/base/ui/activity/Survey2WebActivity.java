package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import android.app.Activity;
import android.content.Intent;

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

    /** A link to a survey page of the server. */
    public static boolean isSurveyUrl(String url) {
        return url != null && url.startsWith(AppConfig.BASE_URL + "survey/");
    }

    public static void launchByUrl(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, Survey2WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /** The address of the survey page with this id on the server. */
    public static String getUrl(String id) {
        return AppConfig.BASE_URL + "survey/" + id;
    }
}
