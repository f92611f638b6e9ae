/*
 * Robolectric tests for the home tab of the home screen and the lecturer web pages it opens.
 * openHome signs the test account in, builds HomeActivity and waits with Backend.idleUntil until
 * all seven configured modules and the study stats have arrived. The tests then read module texts
 * through the recursive texts() helper, tap rows, menu entries and the banner through tap() and
 * row(), and check the intents started. Web screens are checked through lastUrl, which finds the
 * wrapped WebView and reads the last URL its shadow saw, and through page(), which fetches a URL
 * over HTTP. lastUrl and texts are package-visible for DiscoverTest.
 */
package com.jalvidor.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.LecturerDetailActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.question.QaTagSelectSearchActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home tab (HomeFragment in HomeActivity) and the lecturer pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by openHome or by a test that builds the activity itself; every helper below reads it.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        Backend.url();
        // Unlike DiscoverTest there is no login here, since the offline and second-account tests
        // sign in on their own.
        Backend.reset();
    }

    /**
     * The container of the configurable modules, one child per module in display order.
     */
    private ViewGroup sortable() {
        return (ViewGroup) home.findViewById(R.id.ll_sortable);
    }

    /** Logs alice in and opens home until every configured module has answered. */
    private void openHome() {
        Backend.logIn("alice", "alice123");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Seven children alone is not enough: two course titles and the stats line are waited for
        // too, because module contents arrive after the module views.
        Backend.idleUntil(() -> sortable().getChildCount() == 7 && texts(sortable()).contains("Q2 onboarding")
                && texts(sortable()).contains("Safety basics") && text(R.id.tv_study_stat).length() > 0);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews under a view, in order. */
    static List<String> texts(View view) {
        // Collected depth-first in child order; any TextView subclass such as a Button counts as a
        // leaf, and other non-group views add nothing.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private String next() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void dashboardShowsModulesInConfigOrder() {
        openHome();
        List<String> modules = new ArrayList<>();
        for (int i = 0; i < sortable().getChildCount(); i++) {
            // Each module's first text is taken as its title.
            modules.add(texts(sortable().getChildAt(i)).get(0));
        }
        // the config's order and titles; new_staff is hidden, period_plan takes the config's name
        assertEquals(List.of("My study", "Live", "Top lecturers", "Quarter plans", "Headlines",
                "Top learners of the week", "Recommended for you"), modules);
        // counts from the config: study 2, lecturers 2; the ranking by credits
        assertEquals(List.of("My study", "Leadership basics (40%)", "Product training (75%)"), texts(sortable().getChildAt(0)));
        assertEquals(List.of("Top lecturers", "Grace Hu · Sales", "Tom Lin · Finance", "More"), texts(sortable().getChildAt(2)));
        assertEquals("1. Alice Chen (120 credits)", texts(sortable().getChildAt(5)).get(1));
        assertEquals("Hello, Alice Chen", text(R.id.tv_home_title));
        assertEquals("Signed in 4 days · 45 credits · 120 min studied", text(R.id.tv_study_stat));
        assertEquals("Course Negotiation was assigned to you", text(R.id.tv_home_notice));
        assertEquals("4", text(R.id.tv_notice_point));  // the messages pushes point at count too
        assertEquals(List.of("Courses", "Live", "Q&A", "Learning map", "Mall"), texts(home.findViewById(R.id.ll_menu)));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void pullRefreshesOncePerIntervalAndSignsInOncePerDay() {
        openHome();
        XScrollView scroll = (XScrollView) home.findViewById(R.id.sv_content);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ViewPager banner = (ViewPager) home.findViewById(R.id.vp_banner);
        // Six seconds of idle time let the banner's auto-scroll run before the pull.
        assertEquals(1, banner.getCurrentItem());  // auto-scroll turned the banner on
        // A pull shows the refresh indicator at once and then clears it when the data returns.
        pull(scroll);
        assertTrue(scroll.isRefreshing());
        Backend.idleUntil(() -> !scroll.isRefreshing());
        // The stats line is unchanged after the refresh, so signing in again the same day does not
        // raise the day count.
        assertEquals("Signed in 4 days · 45 credits · 120 min studied", text(R.id.tv_study_stat));
        pull(scroll);  // within 5 s of the last refresh: ignored
        assertFalse(scroll.isRefreshing());
    }

    private static void pull(View view) {
        // A synthetic drag at the current uptime: down at y 10, move to 300, up at 500, 100 ms
        // apart, a 490 px downward pull.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 500, 0));
    }

    @Test
    public void searchNoticesAndScan() {
        openHome();
        home.findViewById(R.id.txtSearchHint).performClick();
        assertEquals(SearchCourseActivity.class.getName(), next());
        // The notice icon and the latest notice line both lead to the messages screen.
        home.findViewById(R.id.tv_notice).performClick();
        assertEquals(MessageNoticeActivity.class.getName(), next());
        home.findViewById(R.id.tv_home_notice).performClick();
        assertEquals(MessageNoticeActivity.class.getName(), next());
        home.findViewById(R.id.iv_scan).performClick();
        // Without a scanner the tap only shows a toast, so nothing is started.
        assertEquals(home.getString(R.string.no_scanner), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsDownloads() {
        Backend.logIn("alice", "alice123");
        Context app = RuntimeEnvironment.getApplication();
        // A null active network must be set before the activity is built so home starts in its
        // offline state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View noNet = home.findViewById(R.id.home_no_net);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        // Checked without waiting: offline, the progress bar is never shown.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progress_bar).getVisibility());
        noNet.performClick();
        assertEquals(MyDownloadActivity.class.getName(), next());
    }

    @Test
    public void noBadgeWithoutUnreadMessages() {
        // bob has no unread message: no badge; his latest (read) message still shows
        Backend.logIn("bob", "bob12345");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A first wait for the greeting confirms the second account's data is in before waiting
        // for the rest.
        Backend.idleUntil(() -> text(R.id.tv_home_title).equals("Hello, Bob Li"));
        // the badge count and the latest message have come too
        Backend.idleUntil(() -> sortable().getChildCount() == 7 && text(R.id.tv_title_badge).length() > 0
                && text(R.id.tv_home_notice).length() > 0);
        // The badge is hidden when the unread count is zero, while the latest read message still
        // fills the notice line.
        assertEquals(View.GONE, home.findViewById(R.id.tv_notice_point).getVisibility());
        assertEquals("Welcome to the app", text(R.id.tv_home_notice));
    }

    @Test
    public void lecturerRowOpensItsPage() throws java.io.IOException {
        openHome();
        // Module 2 is the lecturer list; row 1 is its second lecturer, whose id is 8.
        ViewGroup rows = (ViewGroup) sortable().getChildAt(2).findViewById(R.id.module_items);
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LecturerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8L, intent.getLongExtra(LecturerDetailActivity.LECTURER_ID, 0));
        LecturerDetailActivity detail = Robolectric.buildActivity(LecturerDetailActivity.class, intent).setup().get();
        // The detail address is the base URL plus the lecturer path and id, the stored ticket and
        // the default locale's language code.
        assertEquals(Backend.url() + "discovery/lecturer/introduce/8?ticket=" + UserPrefs.getInstance().getString("ticket")
                + "&language=" + java.util.Locale.getDefault().getLanguage(), lastUrl(detail));
        assertEquals(detail.getString(R.string.lecturer_introduce), detail.getTitle().toString());
        // The page is fetched for real to prove the server accepts the ticket carried in the
        // address.
        assertTrue(page(lastUrl(detail)).matches("200 .*<h3>Tom Lin · Finance</h3>.*"));
        android.webkit.WebView page = (android.webkit.WebView) findWebView(detail.getWindow().getDecorView()).getView();
        // The progress bar stays up until the page reports finished; here that callback is invoked
        // by hand through the shadow's client.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.web_progress).getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, lastUrl(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.web_progress).getVisibility());
        // With history to go back to, back stays on the page; only once it cannot go back does it
        // finish the activity.
        shadowOf(page).setCanGoBack(true);
        detail.onBackPressed();  // back walks the page's history first
        assertFalse(detail.isFinishing());
        shadowOf(page).setCanGoBack(false);
        detail.onBackPressed();
        assertTrue(detail.isFinishing());

        sortable().getChildAt(2).findViewById(R.id.module_more).performClick();
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LecturerCenterActivity.class.getName(), intent.getComponent().getClassName());
        LecturerCenterActivity center = Robolectric.buildActivity(LecturerCenterActivity.class, intent).setup().get();
        assertTrue(lastUrl(center).startsWith(Backend.url() + "discovery/lecturer?ticket="));
        assertEquals(center.getString(R.string.text_lecturer), center.getTitle().toString());
        assertTrue(page(lastUrl(center)).matches("200 .*Grace Hu · Sales.*Tom Lin · Finance.*Ada Ma · Engineering.*"));
        // A bad ticket in the address is refused with 401.
        assertTrue(page(Backend.url() + "discovery/lecturer?ticket=stale").startsWith("401 "));
        // The page's native call goes to the app's server, and the answer comes back as the named
        // callback with the tag "all" as its first argument.
        center.app_call("all", "", "onAll", "lecturer/web/getLecturerAll");  // the page's call reaches the app's server
        Backend.idleUntil(() -> lastUrl(center).startsWith("javascript:onAll(\"all\",true,"));
    }

    /** A page as the web view gets it, with the ticket its address carries only: status, then text. */
    private static String page(String url) throws java.io.IOException {
        // No headers or cookies are added, so only the ticket in the query string authenticates
        // the request.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Codes of 400 and above are read from the error stream, since getInputStream throws for
        // them.
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The result is the status code, a space, then the body decoded as UTF-8, e.g. "401 ...".
        return c.getResponseCode() + " " + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Taps the view and returns what it started, which must be that screen. */
    private Intent tap(View view, Class<?> screen) {
        view.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails the test unless the tap started exactly the expected screen; the intent is
        // returned so callers can check its extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View row(int module, int rows, int index) {
        // module is the index in the module list, rows the id of the row container inside it, and
        // index the row.
        return ((ViewGroup) sortable().getChildAt(module).findViewById(rows)).getChildAt(index);
    }

    @Test
    public void rowsMenuAndBannerOpenTheirScreens() {
        openHome();
        // Module 0 is my study and module 3 the quarter plans; both open task details by a string
        // id.
        assertEquals("12", tap(row(0, R.id.module_items, 1), TaskDetailActivity.class).getStringExtra("id"));
        assertEquals("62", tap(row(3, R.id.module_items, 1), TaskDetailActivity.class).getStringExtra("id"));
        assertEquals("1", tap(row(4, R.id.module_items, 0), NoticeDetailWebActivity.class).getStringExtra("billNo"));
        // Module 1, row 2 is an open class, so it opens as live rather than history.
        Intent live = tap(row(1, R.id.module_items, 2), LiveDetailActivity.class);  // "Safety briefing", an open class
        assertEquals(3L, live.getLongExtra(LiveDetailActivity.KEY_ID, 0));
        assertEquals("Open class", live.getStringExtra(LiveDetailActivity.KEY_TITLE));
        assertFalse(live.getBooleanExtra(LiveDetailActivity.KEY_IS_HISTORY, true));
        LiveDetailActivity shown = Robolectric.buildActivity(LiveDetailActivity.class, live).setup().get();
        Backend.idleUntil(() -> "Safety briefing".contentEquals(((TextView) shown.findViewById(R.id.tv_name)).getText()));
        // Module 5, row 1 is the second learner in the ranking; the profile receives the user id
        // and name.
        Intent user = tap(row(5, R.id.module_items, 1), HomePageActivity.class);
        assertEquals(List.of("102", "Bob Li"), List.of(user.getStringExtra("user_id"), user.getStringExtra("user_name")));
        assertEquals(43L, tap(row(6, R.id.module_items, 0), CourseDetailActivity.class).getLongExtra("course_id", 0));
        // Module 6 has two row containers; the second holds the newest courses and passes plan,
        // solution and course ids.
        Intent course = tap(row(6, R.id.module_items2, 0), CourseDetailActivity.class);  // the newest, "Sales practice"
        assertEquals(List.of(7L, 3L, 45L), List.of(course.getLongExtra("plan_id", 0), course.getLongExtra("solution_id", 0),
                course.getLongExtra("course_id", 0)));
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, course).setup().get();
        // the screen holds a bare course (ids only) until the server's detail comes
        Backend.idleUntil(() -> "Sales practice".equals(detail.queryInfoData().getCourse_name()));

        // Menu children follow the order of the texts checked in the dashboard test: courses,
        // live, Q&A, learning map, mall.
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.ll_menu);
        tap(menu.getChildAt(0), RecommendAllActivity.class);
        assertEquals("live", tap(menu.getChildAt(1), LiveActivity.class).getStringExtra("type"));
        assertTrue(tap(menu.getChildAt(2), QaTagSelectSearchActivity.class).getBooleanExtra(QaTagSelectSearchActivity.FROM_QUESTION_LIST, false));
        tap(menu.getChildAt(3), LearningMapActivity.class);
        tap(menu.getChildAt(4), ExchangeActivity.class);
        // The first banner page opens the survey web screen with its link as the "url" extra.
        Intent web = tap(((ViewGroup) home.findViewById(R.id.vp_banner)).getChildAt(0), Survey2WebActivity.class);
        assertEquals("https://learning.example.com/spring-week", web.getStringExtra("url"));
    }

    /** The URL the activity's X5 WebView loaded (it wraps the system WebView here). */
    static String lastUrl(android.app.Activity activity) {
        // The activity must contain such a view; the wrapper's getView() gives the platform
        // WebView whose shadow records loads.
        WebView web = findWebView(activity.getWindow().getDecorView());
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /**
     * Depth-first, returning the first match or null when the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
