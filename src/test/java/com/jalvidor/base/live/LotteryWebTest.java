/*
 * Checks the lucky-draw and gold web screens under Robolectric as alice. Each screen is started
 * through its static launch method from a plain host activity and then built from the intent the
 * host recorded. The X5 WebView wraps a platform WebView, whose Robolectric shadow records the
 * last loaded URL and holds the WebViewClient. Tests read the page the screen opened, fire the
 * page-finished callback and call app_call as the page script would, then wait for the backend's
 * answer to return as a javascript: URL naming the callback, the tag, a success flag and the data.
 * WheelPage subclasses the base screen to reach its bridge, refresh, language and quit methods.
 */
package com.jalvidor.base.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.activity.GoldMyActivity;
import com.jalvidor.base.ui.activity.LotteryBaseWebViewActivity;
import com.jalvidor.base.ui.activity.LotteryDescriptionActivity;
import com.jalvidor.base.ui.activity.LotteryHistoryWebActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.RewardRuleActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lucky-draw pages (LotteryBaseWebViewActivity, LotteryHistoryWebActivity, LotteryDescriptionActivity) and the gold page (GoldMyActivity). */
@RunWith(RobolectricTestRunner.class)
public class LotteryWebTest {
    /** A lucky-draw page as the app's lottery screens make one: the base with its page-finished hook. */
    public static class WheelPage extends LotteryBaseWebViewActivity {
        /**
         * The URL passed to the page-finished hook; null until the hook runs.
         */
        String finished;

        @Override
        public void onPageFinishedEvent(WebView view, String url) {
            finished = url;
        }
    }

    @Before
    public void setUp() {
        Backend.url();
        Backend.reset();
        Backend.logIn("alice", "alice123");
        // A plain activity that the launch methods start screens from.
        host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    /** The screen's X5 WebView. */
    static WebView webOf(android.app.Activity activity) {
        // Breadth-first search from the decor view; returns the first X5 WebView found, or null.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof WebView) {
                return (WebView) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    private static android.webkit.WebView inner(WebView webView) {
        // The cast holds when the X5 view is backed by the platform WebView, as in these tests.
        return (android.webkit.WebView) webView.getView();
    }

    static String lastUrl(WebView webView) {
        // loadUrl records javascript: calls too, so this also shows the last callback sent to the
        // page.
        return shadowOf(inner(webView)).getLastLoadedUrl();
    }

    /** The WebView tells its client that this page has loaded. */
    static void pageFinished(WebView webView, String url) {
        // Calls the client registered on the inner view, as the platform would when a page
        // finishes loading.
        shadowOf(inner(webView)).getWebViewClient().onPageFinished(inner(webView), url);
    }

    /** A screen the app starts from another one. */
    private android.app.Activity host;

    private <T extends android.app.Activity> T launched(Class<T> type) {
        // Consumes the host's next started intent, so each launch is read once.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void luckyRecordsPageAsksForTheActivitysDraws() {
        LotteryHistoryWebActivity.launch(host, 7);
        LotteryHistoryWebActivity activity = launched(LotteryHistoryWebActivity.class);
        assertEquals(activity.getString(R.string.lucky_records), activity.getTitle().toString());
        WebView web = webOf(activity);
        String page = FileUtil.URL_ASSET + "html/module/welfare/history/index.html";
        assertEquals(page, lastUrl(web));

        pageFinished(web, page);
        // Once the page finishes, the screen passes the activity id to the page as JSON through
        // initPage.
        assertEquals("javascript:initPage('{\"activity_id\":7}')", lastUrl(web));
        // Arguments are the tag, the JSON parameters, the page callback and the backend path.
        activity.app_call("records", "{\"activity_id\":7}", "onRecords", "lottery/records");  // as initPage does
        Backend.idleUntil(() -> lastUrl(web).startsWith("javascript:onRecords("));
        // The answer comes back as callback(tag, success, data).
        assertTrue(lastUrl(web).startsWith("javascript:onRecords(\"records\",true,"));
        assertTrue(lastUrl(web).contains("Spring wheel") && lastUrl(web).contains("10 gold"));
        // Only alice's draws are returned.
        assertTrue(!lastUrl(web).contains("Notebook"));  // bob's draw

        activity.app_call("records", "{\"activity_id\":99}", "onRecords", "lottery/records");
        // An unknown activity, 99, makes the callback report false.
        Backend.idleUntil(() -> lastUrl(web).startsWith("javascript:onRecords(\"records\",false,"));
    }

    @Test
    public void luckyDrawListsTheUsersActivities() {
        LotteryWebActivity.launch(host);
        LotteryWebActivity activity = launched(LotteryWebActivity.class);
        assertEquals(activity.getString(R.string.lottery_center), activity.getTitle().toString());
        WebView web = webOf(activity);
        assertEquals(LotteryWebActivity.LOTTERY_CENTER_URL, lastUrl(web));
        activity.app_call("activities", "", "onActivities", "lottery/getActivities");  // as the page does when it opens
        Backend.idleUntil(() -> lastUrl(web).startsWith("javascript:onActivities("));
        assertTrue(lastUrl(web).startsWith("javascript:onActivities(\"activities\",true,") && lastUrl(web).contains("Spring lottery"));
    }

    @Test
    public void goldPageShowsTheUsersGoldAndRewardRules() {
        GoldMyActivity.launch(host);
        GoldMyActivity activity = launched(GoldMyActivity.class);
        assertEquals(activity.getString(R.string.title_gold_detail), activity.getTitle().toString());
        WebView web = webOf(activity);
        assertEquals(GoldMyActivity.GOLD_MY_HTML_URL, lastUrl(web));

        activity.app_call("gold", "", "onGold", "gold/my");  // as the page does when it opens
        Backend.idleUntil(() -> lastUrl(web).startsWith("javascript:onGold("));
        // The data is JSON escaped as a JavaScript string; alice's total is 25.
        assertTrue(lastUrl(web), lastUrl(web).startsWith("javascript:onGold(\"gold\",true,\"{\\\"total\\\":25,"));

        activity.actionHowReward();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardRuleActivity.class.getName(), rules.getComponent().getClassName());
        // The rules screen is opened with type 1.
        assertEquals(1, rules.getIntExtra("type", 0));
    }

    @Test
    public void descriptionShowsPeriodToTheMinuteAndText() {
        LotteryDescriptionActivity.launch(host, "Spin once a day.", "2024-05-01 10:30:00", "2024-05-31 18:00:00");
        LotteryDescriptionActivity activity = launched(LotteryDescriptionActivity.class);
        assertEquals(activity.getString(R.string.activity_desc), activity.getTitle().toString());
        // Seconds are dropped and the start and end are joined by "to".
        assertEquals("2024-05-01 10:30 to 2024-05-31 18:00", ((TextView) activity.findViewById(R.id.tv_activity_time)).getText().toString());
        assertEquals("Spin once a day.", ((TextView) activity.findViewById(R.id.tv_activity_info)).getText().toString());
    }

    @Test
    public void descriptionWithoutTextOrEndSaysSo() {
        LotteryDescriptionActivity.launch(host, "", "2024-05-01 10:30:00", null);
        LotteryDescriptionActivity activity = launched(LotteryDescriptionActivity.class);
        // A null end leaves the period empty, and empty text shows no_activity_info.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_activity_time)).getText().toString());
        assertEquals(activity.getString(R.string.no_activity_info), ((TextView) activity.findViewById(R.id.tv_activity_info)).getText().toString());
    }

    @Test
    public void lotteryPageBridgeCallsServerAndReloads() {
        WheelPage page = Robolectric.buildActivity(WheelPage.class).setup().get();
        WebView web = page.mWebView;
        // Both addresses are taken from AppConfig.
        assertEquals(AppConfig.localUrl, page.localUrl);
        assertEquals(AppConfig.hostUrl, page.hostUrl);

        page.app_call("gold", "", "onGold", "gold/my");
        Backend.idleUntil(() -> lastUrl(web) != null && lastUrl(web).startsWith("javascript:onGold(\"gold\",true,"));

        page.getLanguageType();
        // The language call is posted to the main looper, so it only runs once the looper idles;
        // "en" comes from the test's default locale.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:setLanguageType('en')", lastUrl(web));

        page.refresh();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Refresh reloads the local page.
        assertEquals(AppConfig.localUrl, lastUrl(web));

        pageFinished(web, AppConfig.localUrl);
        assertEquals(AppConfig.localUrl, page.finished);
        page.quit();
        assertTrue(page.isFinishing());
    }

    @Test
    public void lotteryPageOpensSurveysApartAndClosesOnEmptyPage() {
        WheelPage page = Robolectric.buildActivity(WheelPage.class).setup().get();
        android.webkit.WebView inner = inner(page.mWebView);
        String survey = Survey2WebActivity.getUrl("s1");
        // A survey URL is handled by the screen (true) and opened in Survey2WebActivity with that
        // URL.
        assertTrue(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, survey));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Survey2WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(survey, next.getStringExtra("url"));

        // An empty URL does not reach the hook and finishes the screen.
        pageFinished(page.mWebView, "");
        assertNull(page.finished);
        assertTrue(page.isFinishing());
    }
}
