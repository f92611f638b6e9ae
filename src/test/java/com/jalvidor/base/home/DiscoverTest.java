/*
 * Robolectric tests for the discover tab of the home screen and the gold mall screens it leads to.
 * setUp resets the Backend helper, signs the test account in and points the update download folder
 * at this test's files directory. openDiscover then builds the home screen, waits for settings and
 * content, and switches to the discover tab. Each test clicks views and checks the intent that was
 * started, or waits with Backend.idleUntil for text or visibility to change. The mall tests build
 * ExchangeActivity on their own. They reuse HomeTest.lastUrl to read what a web page was told, and
 * toggle Backend.unreachable to force network failures.
 */
package com.jalvidor.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.ExchangeDescriptionActivity;
import com.jalvidor.base.ui.activity.GoldMyActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MallExchangeHistoryActivity;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.versionupdate.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The discover tab (DiscoverFragment in HomeActivity) and the gold mall it opens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * Set only by openDiscover, so view() and next() need that call first; the mall tests never
     * use it.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // The returned base address is discarded here; the call only comes before the reset and
        // login so every test starts from a fresh, signed-in backend.
        Backend.url();
        Backend.reset();
        Backend.logIn("alice", "alice123");
        // each test has its own files dir here, while the class keeps the one it first saw
        UpdateService.DOWNLOAD_DIR = RuntimeEnvironment.getApplication().getFilesDir() + "/download/";
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so successive taps are
     * checked one by one in order; null means nothing was started.
     */
    private String next() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Home, then the discover tab once the settings came; waits for the modules and apps. */
    private void openDiscover() {
        // A one-element array so the anonymous observer can flip a flag that the lambda below
        // reads, since captured locals must be effectively final.
        boolean[] settings = {false};
        // Registered before the activity is built so the settings callback fired during setup is
        // not missed.
        ManagerRegistry.addObserver(new AccountObserver() {
            @Override
            public void onSettingsLoaded(boolean success) {
                settings[0] = true;
            }
        });
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Besides the settings flag, waits for a non-empty screen title and greeting; clicking the
        // tab earlier could act on a half-built home.
        Backend.idleUntil(() -> settings[0] && view(R.id.tab_discover) != null && home.getTitle().length() > 0
                && view(R.id.tv_home_title) != null && ((TextView) view(R.id.tv_home_title)).length() > 0);
        view(R.id.tab_discover).performClick();
        // Both discover entries being visible is taken as the sign that the tenant's modules and
        // apps have been applied.
        Backend.idleUntil(() -> view(R.id.rl_quiz).getVisibility() == View.VISIBLE
                && view(R.id.txt_live).getVisibility() == View.VISIBLE);
    }

    @Test
    public void entriesFollowTheTenantAndOpenTheirScreens() {
        openDiscover();
        assertEquals(home.getString(R.string.home_discovery), ((TextView) view(R.id.title)).getText().toString());
        // Knowledge is hidden and mall and department report are shown for this tenant, which is
        // what the test name means by following the tenant.
        assertEquals(View.GONE, view(R.id.txt_knowledge).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.txt_mall).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_department_report).getVisibility());
        view(R.id.txt_live).performClick();
        // Read directly rather than through next() because the live screen's "type" extra is also
        // checked.
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("live", live.getStringExtra("type"));
        view(R.id.txt_lecturer).performClick();
        assertEquals(LecturerCenterActivity.class.getName(), next());
        view(R.id.txt_mall).performClick();
        assertEquals(ExchangeActivity.class.getName(), next());
        view(R.id.txt_lottery_center).performClick();
        assertEquals(LotteryWebActivity.class.getName(), next());
    }

    @Test
    public void quizAppDownloadsThenInstalls() {
        openDiscover();
        Button open = (Button) view(R.id.btn_open);
        assertEquals(home.getString(R.string.download), open.getText().toString());
        open.performClick();
        Backend.idleUntil(() -> open.getText().toString().equals(home.getString(R.string.install)));
        // The install view intent is looked up on the application's shadow, not the activity's,
        // because it is started from there.
        Intent install = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected file name is the String.hashCode of the full download address plus ".apk",
        // so it can start with a minus sign; changing the address changes the name.
        File apk = new File(UpdateService.DOWNLOAD_DIR + (Backend.url() + "external/app/file/quiz.apk").hashCode() + ".apk");
        assertTrue(apk.exists());
    }

    @Test
    public void installedQuizAppIsOpenedByItsPackageWithTheTicket() {
        // A fake resolvable activity for the custom scheme makes the package manager report the
        // quiz app as installed, so the button reads "open" instead of "download".
        ResolveInfo quiz = new ResolveInfo();
        quiz.activityInfo = new ActivityInfo();
        quiz.activityInfo.packageName = "com.example.quiz";
        quiz.activityInfo.name = "com.example.quiz.AuthorizeActivity";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("jalvidorquiz://authorization"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, quiz);
        openDiscover();
        Button open = (Button) view(R.id.btn_open);
        assertEquals(home.getString(R.string.open), open.getText().toString());
        open.performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.quiz", sent.getPackage());
        // The started intent must carry the stored login ticket unchanged.
        assertEquals(UserPrefs.getInstance().getString("ticket"), sent.getStringExtra("ticket"));
    }

    @Test
    public void failedDownloadCanBeTriedAgain() {
        openDiscover();
        // Set before the tap so the download request fails; reachability is restored before the
        // assertions below.
        Backend.unreachable(true);
        view(R.id.btn_open).performClick();
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Backend.unreachable(false);
        assertEquals(home.getString(R.string.request_fail_network), ShadowToast.getTextOfLatestToast());
        // The button falls back to its download label, which is what lets the user try again.
        assertEquals(home.getString(R.string.download), ((Button) view(R.id.btn_open)).getText().toString());
    }

    @Test
    public void mallShowsGoldAndActivities() {
        ExchangeActivity mall = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        TextView name = (TextView) mall.findViewById(R.id.tv_activity_name);
        // Waits for both the activity name and the gold count, which come from separate answers.
        Backend.idleUntil(() -> name.length() > 0 && ((TextView) mall.findViewById(R.id.tv_gold_num)).length() > 0);
        assertEquals("25", ((TextView) mall.findViewById(R.id.tv_gold_num)).getText().toString());
        assertEquals("Spring exchange", name.getText().toString());
        // Two activities in the fixture: the left arrow is hidden on the first and the right arrow
        // on the last.
        assertEquals(View.GONE, mall.findViewById(R.id.left_arrow).getVisibility());
        mall.findViewById(R.id.right_arrow).performClick();
        // The click's change is posted to the main looper, so it is drained before reading the
        // name.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Summer exchange", name.getText().toString());
        assertEquals(View.GONE, mall.findViewById(R.id.right_arrow).getVisibility());
        mall.findViewById(R.id.rl_exchange_desc).performClick();
        Intent desc = shadowOf(mall).getNextStartedActivity();
        assertEquals(ExchangeDescriptionActivity.class.getName(), desc.getComponent().getClassName());
        assertEquals("Trade gold for course vouchers.", desc.getStringExtra("introduction"));
        // Builds the description screen from the very intent the mall started, showing the intro
        // and the time range arrive through its extras.
        ExchangeDescriptionActivity shown = Robolectric.buildActivity(ExchangeDescriptionActivity.class, desc).setup().get();
        assertEquals("Trade gold for course vouchers.", ((TextView) shown.findViewById(R.id.tv_exchange_intro)).getText().toString());
        assertEquals("2024-06-01 to 2024-08-31", ((TextView) shown.findViewById(R.id.tv_exchange_time)).getText().toString());
    }

    /** The exchange button on the row of this product. */
    private static View exchange(View root, String product) {
        // Matches a product row by its label prefix "name ·" and takes the exchange button from
        // the same parent row.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(product + " ·")) {
            return ((View) root.getParent()).findViewById(R.id.btn_exchange);
        }
        // Depth-first over child views; a leaf skips the loop, and null is returned when no row
        // matches yet, which lets idleUntil poll until the list is bound.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = exchange(((android.view.ViewGroup) root).getChildAt(i), product);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void mallExchangesWhatTheGoldCoversAndListsIt() {
        ExchangeActivity mall = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        TextView gold = (TextView) mall.findViewById(R.id.tv_gold_num);
        View root = mall.getWindow().getDecorView();
        // Gold and both product rows must be present before tapping, or exchange() would return
        // null.
        Backend.idleUntil(() -> gold.length() > 0 && exchange(root, "Notebook") != null && exchange(root, "Mug") != null);
        exchange(root, "Notebook").performClick();
        // Worked numbers: 25 gold minus the Notebook's 20 leaves 5.
        Backend.idleUntil(() -> gold.getText().toString().equals("5"));
        assertEquals("Exchanged 1 x Notebook", ShadowToast.getTextOfLatestToast());
        exchange(root, "Mug").performClick();
        // The Mug needs 40, more than the 5 left, so it is refused and the gold stays at 5.
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Not enough"));
        assertEquals("Not enough gold: Mug needs 40, you have 5", ShadowToast.getTextOfLatestToast());
        assertEquals("5", gold.getText().toString());

        mall.findViewById(R.id.titlebar_right).performClick();
        // Feeds the intent the mall started into the history screen so it opens as the app would.
        MallExchangeHistoryActivity history = Robolectric.buildActivity(MallExchangeHistoryActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        android.widget.ListView rows = (android.widget.ListView) history.findViewById(R.id.lv_exchange_history);
        Backend.idleUntil(() -> rows.getAdapter().getCount() == 1);
        // Only the successful exchange is listed: Notebook x 1 for 20 gold.
        assertTrue(rows.getAdapter().getItem(0).toString().endsWith(": Notebook x 1, 20 gold"));
        GoldMyActivity page = Robolectric.buildActivity(GoldMyActivity.class).setup().get();
        page.app_call("gold", "", "onGold", "gold/my");  // as the page does
        // The page's answer comes back as a javascript: URL calling its callback name.
        Backend.idleUntil(() -> HomeTest.lastUrl(page).startsWith("javascript:onGold("));
        // The JSON reaches the callback as an escaped string, hence the backslashed quotes; total
        // 5 matches the mall's balance after the exchange.
        assertTrue(HomeTest.lastUrl(page).contains("{\\\"total\\\":5,") && HomeTest.lastUrl(page).contains("Exchange: Notebook"));
    }

    @Test
    public void mallRetriesAfterAFailedList() {
        // Unreachable before the activity is built, so the first activity list request fails.
        Backend.unreachable(true);
        ExchangeActivity mall = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) mall.findViewById(R.id.empty_container);
        // The empty container's last child is taken as its status label, which shows the retry
        // text after a failure.
        TextView state = (TextView) empty.getChildAt(empty.getChildCount() - 1);
        Backend.idleUntil(() -> state.getText().toString().equals(mall.getString(R.string.empty_retry)));
        Backend.unreachable(false);
        // Tapping the label after reachability returns requests the list again and loads the first
        // activity.
        state.performClick();
        TextView name = (TextView) mall.findViewById(R.id.tv_activity_name);
        Backend.idleUntil(() -> name.length() > 0);
        assertEquals("Spring exchange", name.getText().toString());
    }
}
