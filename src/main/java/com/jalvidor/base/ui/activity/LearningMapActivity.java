package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.StudyRouteEn;
import com.jalvidor.base.common.entity.StudyRouteList;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.adapter.PathRouteAdapter;
import com.jalvidor.base.ui.adapter.PathRouteCellAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.EnvironmentUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's learning map: its routes as a path of islands (PathRouteAdapter) with their names laid
 * over them (PathRouteCellAdapter); a route opens LearningMapRouteListNewActivity.
 */
public class LearningMapActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_map);
        setTitle(R.string.learning_map);
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(this::loadRoutes);
        // The islands, and over them the same routes' names; a route is one island's width wide.
        // PathRouteAdapter makes each row's arrow itemWidth * 177 / 258 high and PathRouteCellAdapter
        // keeps the layout's 84dp: the width at which both are the same keeps the names on their islands.
        int itemWidth = (EnvironmentUtils.dip2px(84) * 258 + 176) / 177;
        RecyclerView islands = findViewById(R.id.recycler_route);
        islands.setLayoutManager(new LinearLayoutManager(this));
        islands.setAdapter(new PathRouteAdapter(this, routes, itemWidth, 0, false));
        RecyclerView names = findViewById(R.id.recycler_route_name);
        names.setLayoutManager(new LinearLayoutManager(this));
        names.setAdapter(new PathRouteCellAdapter(this, routes, itemWidth, 0, false));
        ManagerRegistry.addObserver(routeListener);
        loadRoutes();
    }

    private final List<StudyRouteEn> routes = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;

    private void loadRoutes() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((AccessManager) ManagerRegistry.getManager(3)).getStudyRouteList();
    }

    private final AccessCallback routeListener = new AccessCallback() {
        @Override
        public void respStudyRouteList(boolean success, StudyRouteList list) {
            if (!success || list == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            routes.clear();
            if (list.items != null) {
                routes.addAll(list.items);
            }
            ((RecyclerView) findViewById(R.id.recycler_route)).getAdapter().notifyDataSetChanged();
            ((RecyclerView) findViewById(R.id.recycler_route_name)).getAdapter().notifyDataSetChanged();
            emptyContainer.setType(routes.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                    : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }
    };

    @Override
    protected void onDestroy() {
        ManagerRegistry.removeObserver(routeListener);
        super.onDestroy();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LearningMapActivity.class);
        // The push receiver starts it from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
