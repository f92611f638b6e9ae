package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The posts of one topic (extras "topic" and "source").
 */
public class QaTopicActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.qa_topic);
    }

    /** source: where the topic was tapped, "micro" (moments) or "qa". */
    public static void launch(Context context, String topic, String source) {
        Intent intent = new Intent(context, QaTopicActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }
}
