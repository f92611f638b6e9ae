/*
 * Shows a learning route's ranking under the standard title bar; launcher hands it the route's id.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

/**
 * The ranking of a learning route: extra "route_id".
 */
public class MapRankingListActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.route_ranking);
    }

    public static void launcher(Context context, int routeId) {
        Intent intent = new Intent(context, MapRankingListActivity.class);
        // Put as an int, so it must be read back with getIntExtra.
        intent.putExtra("route_id", routeId);
        context.startActivity(intent);
    }
}
