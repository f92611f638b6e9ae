/*
 * Drives the route screen under Robolectric against the test backend, logged in as alice. Each
 * test opens a route by id, waits for the loaded courses to be laid out, then clicks views and
 * checks texts, visibility, toasts, dialogs and the intents the screen starts. open passes the id
 * inside a bundle, and openLoaded adds a wait on the recycler's child count, so tests that touch
 * rows must use openLoaded first. Results from course screens are fed back through receiveResult.
 * tearDown destroys any screen still alive so its countdown does not run past the test.
 */
package com.jalvidor.base.learningmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.StudyRouteInfo;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.activity.LearningMapRouteListNewActivity;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.activity.MapCourseDetailNewActivity;
import com.jalvidor.base.ui.activity.MapRankingListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A learning route (LearningMapRouteListNewActivity): its courses, ranking, countdown and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class LearningMapRouteTest {
    /**
     * Kept so tearDown, and the countdown test's reload, can destroy the screen; it stays null
     * when a test never calls open.
     */
    private ActivityController<LearningMapRouteListNewActivity> controller;
    private LearningMapRouteListNewActivity activity;

    @Before
    public void setUp() {
        Backend.url();
        Backend.reset();
        // Every test sees the seed as alice, whose name and rank the assertions expect.
        Backend.logIn("alice", "alice123");
    }

    @After
    public void tearDown() {
        // Skipped when no screen was opened, and when the current screen is already destroyed.
        if (controller != null && !activity.isDestroyed()) {
            controller.destroy();  // stops the countdown thread
        }
    }

    /**
     * Builds the intent the map screen sends: the route id as a string under "id", inside a bundle
     * stored under "bundle". setup() runs create, start and resume, so loading has begun but is
     * not finished when this returns.
     */
    private void open(String routeId) {
        Bundle args = new Bundle();
        args.putString("id", routeId);
        Intent intent = new Intent().putExtra("bundle", args);
        controller = Robolectric.buildActivity(LearningMapRouteListNewActivity.class, intent).setup();
        activity = controller.get();
    }

    private RecyclerView recycler() {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    /** Opens a route and waits for its courses to be laid out. */
    private void openLoaded(String routeId, int courses) {
        open(routeId);
        // Loading is asynchronous, so the child count is polled until it is exactly the route's
        // course count, e.g. 3 for route 2 and 2 for route 3.
        Backend.idleUntil(() -> recycler().getChildCount() == courses);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns and removes the next intent started with startActivity, or null when there is none,
     * which lets a test prove that a click opened nothing.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheRouteWithItsCoursesAndTheUsersRank() {
        openLoaded("2", 3);
        // The rank bar turns visible only after its own result arrives, so it needs a wait of its
        // own after the courses.
        Backend.idleUntil(() -> activity.findViewById(R.id.layout_rank).getVisibility() == View.VISIBLE);
        assertEquals("New staff route", activity.getTitle().toString());
        assertEquals("Office tools", ((TextView) recycler().getChildAt(1).findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("Alice Chen", text(R.id.tv_name));
        // tv_rank holds the current_ranking string formatted with the rank as text, here second
        // place.
        assertEquals(activity.getString(R.string.current_ranking, "2"), text(R.id.tv_rank));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_crown).getVisibility());
        // No toast, since route 2 has a ranking; route 3 without one does toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void routeWithoutRankingTellsSoOnce() {
        openLoaded("3", 2);
        assertEquals(activity.getString(R.string.study_route_rank_none), text(R.id.tv_rank));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_crown).getVisibility());
        assertEquals(activity.getString(R.string.study_route_rank_none_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openCourseAndFinishingItCongratulates() {
        openLoaded("2", 3);
        recycler().getChildAt(1).performClick();
        // A course opens with startActivityForResult, so its intent is read from the for-result
        // list; the second row carries course id 202.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapCourseDetailNewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("202", intent.getStringExtra("id"));

        // Marks course 202 finished on the backend before the result is delivered, so the data the
        // screen reads afterwards shows it finished.
        stub("POST", "__stub/learningmap/finish?course=202");
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        // The congratulation dialog comes asynchronously after the result, so it is polled for.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.congratulation_you_have_finish, "Office tools"),
                ((TextView) dialog.findViewById(R.id.tv_finish_name)).getText().toString());
        dialog.findViewById(R.id.iv_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lockedCourseOnlyTells() {
        openLoaded("2", 3);
        recycler().getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.study_map_learn_lock), ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void overdueCourseTellsAndReportsTheClickOnce() {
        openLoaded("3", 2);
        recycler().getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.study_route_detail_count_down_valid_status_tips), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // the server now counts the click: a new load says so
        boolean[] clicked = {false};
        AccessCallback listener = new AccessCallback() {
            @Override
            public void respLearningMapRouteList(boolean success, ApiResponse<StudyRouteInfo> response) {
                // Set only by a successful route-list response whose second item has valid_click
                // set.
                clicked[0] = success && response.data.items.get(1).isValid_click();
            }
        };
        // Registered before any request so no response is missed, and removed afterwards so it
        // does not reach later tests.
        ManagerRegistry.addObserver(listener);
        Backend.idleUntil(() -> {
            ((AccessManager) ManagerRegistry.getManager(3)).getLearningMapRouteList(3);
            return clicked[0];
        });
        ManagerRegistry.removeObserver(listener);
    }

    /** The countdown a course shows, in seconds, which is within a few seconds of the time from now to its end (the seed's end_time). */
    private void assertCountdown(int course, String label, String end) {
        TextView time = (TextView) recycler().getChildAt(course).findViewById(R.id.tv_time);
        Backend.idleUntil(() -> time.getText().length() > 0);
        // Expected shape is label:N days HH:MM:SS, e.g. "Left:12 days 04:05:06".
        Matcher m = Pattern.compile(label + ":(\\d+) days (\\d\\d):(\\d\\d):(\\d\\d)").matcher(time.getText());
        assertTrue(time.getText().toString(), m.matches());
        // Total seconds: 1 day 02:03:04 gives 86400 + 7200 + 180 + 4 = 93784.
        long shown = Long.parseLong(m.group(1)) * 86400 + Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4));
        // abs lets overdue courses, whose end lies in the past, compare by magnitude; the delta of
        // 5 seconds allows for time passing between render and check.
        assertEquals(Math.abs(Duration.between(Instant.now(), Instant.parse(end)).getSeconds()), shown, 5);
    }

    @Test
    public void reminderCoursesCountDownFromTheTimeLeft() {
        openLoaded("3", 2);
        assertCountdown(0, "Left", "2035-01-01T00:00:00Z");
        assertCountdown(1, "Overdue", "2024-01-01T00:00:00Z");
        // The first screen is destroyed before reopening so only one countdown runs and tearDown
        // deals with the newest controller.
        controller.destroy();
        openLoaded("3", 2);  // a reload goes on from the time left
        assertCountdown(0, "Left", "2035-01-01T00:00:00Z");
    }

    @Test
    public void rankBarOpensTheRankingAndGetsItsBackgroundOnScroll() {
        openLoaded("2", 3);
        activity.findViewById(R.id.tv_name).performClick();
        Intent intent = next();
        assertEquals(MapRankingListActivity.class.getName(), intent.getComponent().getClassName());
        // The ranking screen gets the route id as an int, while this screen received it as a
        // string.
        assertEquals(2, intent.getIntExtra("route_id", 0));
        ((NestedScrollView) activity.findViewById(R.id.scroll_view)).scrollTo(0, 50);
        assertEquals(0.8f, activity.findViewById(R.id.layout_rank).getAlpha(), 0.001f);
    }

    @Test
    public void titlebarImageShowsTheRouteDescription() {
        openLoaded("2", 3);
        activity.findViewById(R.id.titlebar_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected text starts with two ideographic spaces (U+3000) before the seeded
        // description.
        assertEquals("　　Your first month: culture, tools and safety.",
                ((TextView) dialog.findViewById(R.id.tv_intro)).getText().toString());
    }

    @Test
    public void revokedRouteSaysSoAndCloses() {
        // Only open: a revoked route is awaited by its dialog, which uses the same layout ids as
        // the finish dialog (tv_finish_name, iv_sure).
        open("5");
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.learning_map_has_been_revoked),
                ((TextView) dialog.findViewById(R.id.tv_finish_name)).getText().toString());
        dialog.findViewById(R.id.iv_sure).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void childClosingTheRouteClosesIt() {
        openLoaded("2", 3);
        recycler().getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Result code 0x12f9 from a course screen makes the route screen finish as well.
        shadowOf(activity).receiveResult(intent, 0x12f9, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyRouteShowsNoData() {
        open("6");
        // Route 6 loads with no courses and shows the no-data text; the unknown id 99 fails and
        // shows the retry text.
        Backend.idleUntil(() -> activity.getString(R.string.empty_no_data).equals(stateText()));
    }

    @Test
    public void unknownRouteOffersRetry() {
        open("99");
        Backend.idleUntil(() -> activity.getString(R.string.empty_retry).equals(stateText()));
    }

    /** The text the empty container shows in place of the content, or null while it shows the content. */
    private String stateText() {
        android.view.ViewGroup container = (android.view.ViewGroup) activity.findViewById(R.id.empty_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    /**
     * Sends a bare request and opens the response only to complete it; an error status makes
     * getInputStream throw, so any failure stops the test as an IllegalStateException.
     */
    private static void stub(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
            c.setRequestMethod(method);
            c.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
