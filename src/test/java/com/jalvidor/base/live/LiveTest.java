/*
 * Exercises the live screens under Robolectric against the test backend: the live list reached
 * from Home's Discover tab, the replay history with paging and refresh, the list adapter alone
 * with hand-built lives, and the choice of an evaluation template. XListView wraps its adapter in
 * a HeaderViewListAdapter with a leading header and a trailing footer, so helpers read data rows
 * at row + 1, the footer at the last position, and the count through the wrapped adapter. Empty,
 * failure and retry messages are read from the last child of the embedded empty container. Which
 * user logs in (alice, carol or none) chooses the seed data or the failure a test sees.
 */
package com.jalvidor.base.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LiveEvaluateActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.activity.LiveInfoActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.adapter.LiveHomeAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveEn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;

/** The live list (LiveActivity, LiveHomeAdapter), live replays (LiveHistoryActivity, LiveReplayAdapter) and choosing an evaluation template (LiveEvaluateActivity). */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    @Before
    public void setUp() {
        // No login here: tests log in themselves, and those without a login expect the failed
        // load.
        Backend.url();
        Backend.reset();
    }

    /** The message the container shows over its content, or null when the content shows. */
    static String state(Activity activity) {
        EmptyEmbeddedContainer c = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        // The message view is the container's last child; content views come before it.
        View v = c.getChildAt(c.getChildCount() - 1);
        return v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    private static int rows(XListView list) {
        // Counts only data items, leaving out the header and footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String footer(XListView list) {
        // Builds the footer view at the last position of the wrapped list and reads its hint.
        return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString();
    }

    /** Home, Discover, then its Live entry: the live list it opens. */
    private static LiveActivity openLiveList() {
        // Each step waits for its view, because the tab and the Live entry may not be present or
        // visible right after setup; the live list is then built from the intent Home started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.idleUntil(() -> home.findViewById(R.id.tab_discover) != null);
        home.findViewById(R.id.tab_discover).performClick();
        Backend.idleUntil(() -> home.findViewById(R.id.txt_live).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.txt_live).performClick();
        return Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The detail screen an intent opens, once its live came. */
    private static LiveDetailActivity detail(Intent intent, String name) {
        assertEquals(LiveDetailActivity.class.getName(), intent.getComponent().getClassName());
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        // The detail screen loads its live asynchronously, so the name field is polled until it
        // matches.
        Backend.idleUntil(() -> name.contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText()));
        return detail;
    }

    private static String date(XListView list, int row) {
        // row + 1 skips the header; a row shows its date caption only when it begins a new day,
        // otherwise this returns null.
        View v = list.getAdapter().getView(row + 1, null, list);
        return v.findViewById(R.id.layout_live_title).getVisibility() == View.VISIBLE
                ? ((TextView) v.findViewById(R.id.txt_live_title_date)).getText().toString() : null;
    }

    @Test
    public void liveListPagesUnderDatesAndOpensALive() {
        Backend.logIn("alice", "alice123");
        LiveActivity activity = openLiveList();
        assertEquals(activity.getString(R.string.text_live), activity.getTitle().toString());
        XListView list = (XListView) activity.findViewById(R.id.lv_live);
        // The first page holds at least 10 lives.
        Backend.idleUntil(() -> rows(list) >= 10);
        // two lives a day from 1 June; the inspection is not of type live
        assertEquals(Arrays.asList("1/6", null, "2/6", null), Arrays.asList(date(list, 0), date(list, 1), date(list, 2), date(list, 3)));
        // after "Start:", the time of day of the live's begin_time (lives 1 and 2: 12:00 and 14:00 UTC)
        for (int row = 0; row < 2; row++) {
            View v = list.getAdapter().getView(row + 1, null, list);
            assertEquals(activity.getString(R.string.start_time), ((TextView) v.findViewById(R.id.tv_label_live_time)).getText().toString());
            // The second begin_time is 7 200 000 ms, two hours, after the first; the expected text
            // is converted to the default zone, so the check holds wherever it runs.
            assertEquals(Instant.ofEpochMilli(row == 0 ? 1906545600000L : 1906552800000L).atZone(ZoneId.systemDefault()).toLocalTime().toString(),
                    ((TextView) v.findViewById(R.id.tv_live_time)).getText().toString());
        }
        list.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());  // the end of the list shows
        // The next page adds 2 lives, 12 in all, after which the footer reports no more.
        Backend.idleUntil(() -> rows(list) == 12);
        assertEquals(activity.getString(R.string.xlistview_footer_hint_no_more), footer(list));
        assertEquals(Arrays.asList("6/6", null), Arrays.asList(date(list, 10), date(list, 11)));

        // Position 3 is the third data row, the live with id 3, opened in live mode rather than as
        // history.
        list.getAdapter().getView(3, null, list).findViewById(R.id.layout_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(3L, intent.getLongExtra(LiveDetailActivity.KEY_ID, 0));
        assertFalse(intent.getBooleanExtra(LiveDetailActivity.KEY_IS_HISTORY, true));
        LiveDetailActivity detail = detail(intent, "Safety briefing");
        assertEquals("Dan Ho", ((TextView) detail.findViewById(R.id.tv_lecturer)).getText().toString());
    }

    @Test
    public void liveListOpensTheReplaysAndAReplayItsDetail() {
        Backend.logIn("alice", "alice123");
        LiveActivity activity = openLiveList();
        TextView entry = (TextView) activity.findViewById(R.id.titlebar_right);
        assertEquals(activity.getString(R.string.live_history), entry.getText().toString());
        entry.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveHistoryActivity.class.getName(), intent.getComponent().getClassName());
        LiveHistoryActivity history = Robolectric.buildActivity(LiveHistoryActivity.class, intent).setup().get();
        XListView list = (XListView) history.findViewById(R.id.lv_live_history);
        // The first history page holds 20 replays.
        Backend.idleUntil(() -> rows(list) == 20);
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_item).performClick();
        detail(shadowOf(history).getNextStartedActivity(), "Replay 22");
    }

    @Test
    public void historyPagesReplaysAndOpensOneInReplayMode() {
        Backend.logIn("alice", "alice123");
        LiveHistoryActivity activity = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        assertEquals(activity.getString(R.string.live_history), activity.getTitle().toString());
        XListView list = (XListView) activity.findViewById(R.id.lv_live_history);
        Backend.idleUntil(() -> rows(list) == 20);
        assertEquals(null, state(activity));
        // The normal footer hint means more pages can still load.
        assertEquals(activity.getString(R.string.xlistview_footer_hint_normal), footer(list));

        // newest first: Replay 22 (a meeting alice has watched), Replay 21 (a course she has not)
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Replay 22", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(activity.getString(R.string.live_type_meeting), ((TextView) first.findViewById(R.id.tv_label)).getText().toString());
        // A replay the user watched shows no text in tv_rest_num; an unwatched one shows
        // has_no_watch.
        assertEquals("", ((TextView) first.findViewById(R.id.tv_rest_num)).getText().toString());
        // History rows hide the date caption.
        assertEquals(View.GONE, first.findViewById(R.id.layout_live_title).getVisibility());
        View second = list.getAdapter().getView(2, null, list);
        assertEquals(activity.getString(R.string.has_no_watch), ((TextView) second.findViewById(R.id.tv_rest_num)).getText().toString());

        // Clicking the footer loads the last 2 replays, 22 in all.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();  // the footer: load more
        Backend.idleUntil(() -> rows(list) == 22);
        assertEquals(activity.getString(R.string.xlistview_footer_hint_no_more), footer(list));

        // The row built before paging still opens Replay 21: id 121, in replay mode, titled as a
        // course.
        second.findViewById(R.id.layout_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(121L, detail.getLongExtra(LiveDetailActivity.KEY_ID, 0));
        assertTrue(detail.getBooleanExtra(LiveDetailActivity.KEY_IS_HISTORY, false));
        assertEquals(activity.getString(R.string.live_title_course), detail.getStringExtra(LiveDetailActivity.KEY_TITLE));
    }

    @Test
    public void refreshStartsAgainFromTheFirstPage() {
        Backend.logIn("alice", "alice123");
        LiveHistoryActivity activity = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        XListView list = (XListView) activity.findViewById(R.id.lv_live_history);
        Backend.idleUntil(() -> rows(list) == 20);
        activity.onLoadMore();
        Backend.idleUntil(() -> rows(list) == 22);
        activity.onRefresh();
        // Refresh drops the second page and reloads page one, so 20 rows remain, newest first.
        Backend.idleUntil(() -> rows(list) == 20);
        assertEquals("Replay 22", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void noReplaysShowsNoData() {
        // carol has no replays.
        Backend.logIn("carol", "carol123");
        LiveHistoryActivity activity = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        Backend.idleUntil(() -> activity.getString(R.string.empty_no_data).equals(state(activity)));
    }

    @Test
    public void expiredSessionOffersRetryAndLogin() {
        LiveHistoryActivity activity = Robolectric.buildActivity(LiveHistoryActivity.class).setup().get();
        Backend.idleUntil(() -> activity.getString(R.string.empty_retry).equals(state(activity)));
        // With no session, the failed load shows retry and the login screen is started; it is
        // looked up among the activities the application started.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Backend.logIn("alice", "alice123");
        EmptyEmbeddedContainer c = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        // After logging in, clicking the retry message reloads the list.
        c.getChildAt(c.getChildCount() - 1).performClick();
        XListView list = (XListView) activity.findViewById(R.id.lv_live_history);
        Backend.idleUntil(() -> rows(list) == 20);
        assertEquals(null, state(activity));
    }

    /**
     * Builds the smallest LiveEn the adapter needs: id, name, type and begin time.
     */
    private static LiveEn live(long id, String type, long beginTime) {
        LiveEn live = new LiveEn();
        live.id = id;
        live.name = "Live " + id;
        live.type = type;
        live.begin_time = beginTime;
        return live;
    }

    @Test
    public void inspectionCaptionsDoNotStayOnARecycledRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long day = 1714564800000L;  // 2024-05-01 12:00 UTC
        // Two lives half an hour (1 800 000 ms) apart on the same day; the second is of type
        // inspection.
        LiveHomeAdapter adapter = new LiveHomeAdapter(activity, Arrays.asList(live(1, "live", day), live(2, "inspection", day + 1800000)));
        ListView parent = new ListView(activity);
        View second = adapter.getView(1, null, parent);
        TextView caption = (TextView) second.findViewById(R.id.tv_title_lecturer);
        assertEquals(activity.getString(R.string.lecture_with_live_inspection), caption.getText().toString());
        // Handing the row back as convertView makes the adapter reuse it, and the caption must
        // then switch back to the plain lecturer text.
        assertTrue(adapter.getView(0, second, parent) == second);
        assertEquals(activity.getString(R.string.live_lecturer), caption.getText().toString());
    }

    @Test
    public void aLiveOfAnotherTypeShowsWithoutALabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveHomeAdapter adapter = new LiveHomeAdapter(activity, Arrays.asList(live(1, "training", 1714564800000L)));
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("Live 1", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // A type other than those handled, here "training", leaves tv_label empty.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
    }

    @Test
    public void chooseOneTemplateThenGoOn() {
        Backend.logIn("alice", "alice123");
        LiveEvaluateActivity activity = Robolectric.buildActivity(LiveEvaluateActivity.class).setup().get();
        assertEquals(activity.getString(R.string.choose_evaluate_template), activity.getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.lv_evaluate);
        // The adapter is set only after the templates load; alice has 2.
        Backend.idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Going on with nothing chosen only shows a toast.
        activity.findViewById(R.id.tv_next_step).performClick();
        assertEquals(activity.getString(R.string.toast_choose_template), ShadowToast.getTextOfLatestToast());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(((android.widget.Checkable) list.getAdapter().getView(0, null, list)).isChecked());
        // Choosing the second template unchecks the first, so one at most is checked, and its id 2
        // is passed on.
        assertTrue(((android.widget.Checkable) list.getAdapter().getView(1, null, list)).isChecked());
        activity.findViewById(R.id.tv_next_step).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("template_id", 0));
    }

    @Test
    public void noTemplateShowsItsOwnMessage() {
        Backend.logIn("carol", "carol123");
        LiveEvaluateActivity activity = Robolectric.buildActivity(LiveEvaluateActivity.class).setup().get();
        // carol has no templates, which shows no_live_template rather than the generic no-data
        // text.
        Backend.idleUntil(() -> activity.getString(R.string.no_live_template).equals(state(activity)));
    }

    @Test
    public void failedLoadOffersRetry() {
        LiveEvaluateActivity activity = Robolectric.buildActivity(LiveEvaluateActivity.class).setup().get();
        // Without a login the load fails with retry; after logging in, a click on it loads the 2
        // templates and hides the message.
        Backend.idleUntil(() -> activity.getString(R.string.empty_retry).equals(state(activity)));
        Backend.logIn("alice", "alice123");
        EmptyEmbeddedContainer c = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        c.getChildAt(c.getChildCount() - 1).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lv_evaluate);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(null, state(activity));
    }
}
