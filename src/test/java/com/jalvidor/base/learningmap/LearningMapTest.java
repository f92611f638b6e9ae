/*
 * Checks the learning map screen under Robolectric as alice, where one recycler shows the routes
 * as islands and a second one shows their names, row for row. Rows 0 and 1 put their content on
 * opposite sides, and each side has its own lock and open images. Tests wait until a row's view
 * holder is bound, then check visibility, compare island and name positions, click to open a route
 * or get the locked tip, and recover from an unreachable backend through the retry view.
 */
package com.jalvidor.base.learningmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LearningMapRouteListNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The learning map (LearningMapActivity): the routes as islands (PathRouteAdapter) under their names (PathRouteCellAdapter). */
@RunWith(RobolectricTestRunner.class)
public class LearningMapTest {
    private LearningMapActivity activity;

    @Before
    public void setUp() {
        Backend.url();
        Backend.reset();
        Backend.logIn("alice", "alice123");
    }

    /**
     * Rows appear only once the route list has loaded and been laid out, so the wait is for the
     * position to be bound.
     */
    private View row(int list, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        Backend.idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void start() {
        activity = Robolectric.buildActivity(LearningMapActivity.class).setup().get();
    }

    @Test
    public void routesZigzagWithTheirStateAndNames() {
        start();
        // Row 0 uses the left side: the left block and its lock image are shown, the right block
        // and iv hidden.
        View passed = row(R.id.recycler_route, 0);
        assertEquals(View.VISIBLE, passed.findViewById(R.id.re_left).getVisibility());
        assertEquals(View.INVISIBLE, passed.findViewById(R.id.re_right).getVisibility());
        assertEquals(View.VISIBLE, passed.findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.INVISIBLE, passed.findViewById(R.id.iv).getVisibility());
        View open = row(R.id.recycler_route, 1);
        assertEquals(View.VISIBLE, open.findViewById(R.id.re_right).getVisibility());
        assertEquals(View.INVISIBLE, open.findViewById(R.id.iv_lock_right).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.iv).getVisibility());
        // Row 3 is a locked route on the right side, so its right lock shows.
        View locked = row(R.id.recycler_route, 3);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock_right).getVisibility());

        // The name list hides the island block (re_right) but shows the matching name text on the
        // same side.
        View name = row(R.id.recycler_route_name, 1);
        assertEquals(View.INVISIBLE, name.findViewById(R.id.re_right).getVisibility());
        TextView right = (TextView) name.findViewById(R.id.tv_route_name_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("New staff route", right.getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-420dpi")  // a phone 1080 px wide
    public void namesSitOnTheirIslands() {
        start();
        // Both lists must give each of the six rows the same top and height, so every name lies
        // over its island.
        for (int i = 0; i < 6; i++) {
            View island = row(R.id.recycler_route, i), name = row(R.id.recycler_route_name, i);
            assertEquals("route " + i, island.getTop(), name.getTop());
            assertEquals("route " + i, island.getHeight(), name.getHeight());
        }
    }

    @Test
    public void openRouteOpensItsCourses() {
        start();
        // Clicks work from either list: here position 1 opens route "2" and position 0 of the
        // names opens route "1".
        row(R.id.recycler_route, 1).findViewById(R.id.ll_right).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearningMapRouteListNewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getBundleExtra("bundle").getString("id"));
        row(R.id.recycler_route_name, 0).findViewById(R.id.ll_left).performClick();
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle").getString("id"));
    }

    @Test
    public void lockedRouteShowsTheTip() {
        start();
        row(R.id.recycler_route_name, 3).findViewById(R.id.ll_right).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The tip toast uses a custom view, so its text is read from that view.
        TextView tip = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(activity.getString(R.string.text_learn_tip), tip.getText().toString());
    }

    @Test
    public void unreachableServerOffersRetryThatLoads() {
        // Set before start so the first load fails.
        Backend.unreachable(true);
        start();
        Backend.idleUntil(() -> activity.getString(R.string.empty_retry).equals(state()));
        // Reachable again before the retry click, so the reload succeeds; binding row 0 proves it,
        // and state() is then empty because the retry text is hidden.
        Backend.unreachable(false);
        ((View) findState()).performClick();
        row(R.id.recycler_route, 0);
        assertEquals("", state());
    }

    /**
     * Returns the first TextView child whatever its visibility, so the retry view can be clicked;
     * null when there is none.
     */
    private Object findState() {
        android.view.ViewGroup container = (android.view.ViewGroup) activity.findViewById(R.id.empty_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextView) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    private String state() {
        TextView view = (TextView) findState();
        // Empty when the message view is absent or not visible.
        return view == null || view.getVisibility() != View.VISIBLE ? "" : view.getText().toString();
    }
}
