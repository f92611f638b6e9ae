/*
 * Shows a plain screen titled as the knowledge base, started through launch from any context.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The tenant's knowledge base.
 */
public class KnowledgeBaseActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.knowledge_base);
    }

    /**
     * Takes no extras; the screen needs nothing from its caller.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, KnowledgeBaseActivity.class);
        context.startActivity(intent);
    }
}
