/*
 * Feeds hand-built JPush broadcast intents straight into JPushMessageReceiver and checks what
 * follows: EventBus events, system notifications, the badge count, an overlay dialog and which
 * activity starts. It also checks how AppUsageTracker keeps and uploads usage sessions when
 * uploads fail. Each test resets Backend first, logs in where it needs a session, and waits with
 * Backend.idleUntil for asynchronous work instead of asserting at once. The instance registers
 * itself on the default EventBus in setUp and unregisters in tearDown, so events only collects
 * codes posted during one test. The usage tests all work on user id 101 and clear its kept
 * sessions before they begin. They call settle between steps so that a pending upload from one
 * step cannot land in the next.
 */
package com.jalvidor.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.db.UsageDbHelper;
import com.jalvidor.base.common.db.entity.LoginStatisticsEn;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.AppUsageTracker;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.UsageTask;
import com.jalvidor.base.manager.BadgeManager;
import com.jalvidor.base.manager.JPushProtocol;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.base.receiver.JPushMessageReceiver;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.activity.TaskDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Pushes (JPushMessageReceiver, JPushProtocol): custom messages, inspection calls, tapped notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Holds the code of each EventMessage delivered while this test is registered. JUnit builds a
     * new instance for every test method, so the list starts empty each time.
     */
    private final List<Integer> events = new ArrayList<>();
    private Context app;

    /**
     * EventBus calls this for every EventMessage posted while the instance is registered. Only the
     * code is kept, so assertions can compare plain integer lists.
     */
    @Subscribe
    public void onEvent(EventMessage<?> event) {
        events.add(event.code);
    }

    @Before
    public void setUp() {
        // The same url is later handed to RetrofitFactory.create in settle, so both use one client
        // configuration.
        Backend.url();
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        // The default bus is shared by all tests, so tearDown must undo this; a subscriber left
        // behind would keep adding codes to an old list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Calls onReceive synchronously on a fresh receiver, so anything the receiver does on the
     * calling thread has happened by the time this returns. The message id is always "5". A null
     * message is passed for notification taps.
     */
    private void receive(String action, String extrasJson, String message) {
        Intent intent = new Intent(action);
        intent.putExtra("cn.jpush.android.EXTRA", extrasJson);
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        intent.putExtra("cn.jpush.android.MSG_ID", "5");
        new JPushMessageReceiver().onReceive(app, intent);
    }

    @Test
    public void customMessageInBackgroundRaisesNotificationAndBadge() {
        Backend.logIn("alice", "alice123");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running processes reported, the tracker can no longer see the app in the
        // foreground. The test then waits until isForeground is false, so the push arrives while
        // the app counts as in the background.
        shadowOf(am).setProcesses(Collections.emptyList());
        AppUsageTracker.sendCheckNotInUse();
        Backend.idleUntil(() -> !AppUsageTracker.isForeground());
        receive("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"type\":\"plan\",\"id\":\"42\"}", "A new task");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Backend.idleUntil(() -> shadowOf(nm).size() == 1);
        // Exactly one event, with code 7, must have been posted; any other or extra event fails
        // the comparison.
        assertEquals(List.of(7), events);
        // The BadgeManager held in registry slot 9 must count this single unread push as 1.
        assertEquals(1, ((BadgeManager) ManagerRegistry.getManager(9)).getBadgeCount());
    }

    @Test
    public void inspectionPushAsksToEnterTheLive() {
        Backend.logIn("alice", "alice123");
        // The text ends in a full-width stop, and the check below uses startsWith, so trailing
        // punctuation has no effect on it.
        receive("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"type\":\"inspection\",\"id\":\"9\"}", "Inspection starts。");
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getMessageView().getText().toString().startsWith("Inspection starts"));
        // The dialog must use the overlay window type, so it can appear even though no activity of
        // the app is shown.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), live.getComponent().getClassName());
        // The id arrives as the string "9" in the extras JSON, yet the started intent must carry
        // it as the long 9.
        assertEquals(9L, live.getLongExtra("id", 0));
    }

    @Test
    public void tappedNotificationOpensOnceHomeIsUpAndLowersTheHomeBadge() {
        Backend.logIn("alice", "alice123");
        receive("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"plan\",\"id\":\"42\",\"message_id\":7}", null);
        // A tap first opens GuideAdActivity. The server badge is still 4 at this point, so the tap
        // alone has not changed the server's count.
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GuideAdActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("{\"count\":4}", Backend.get("message/badge"));

        // The pending push is opened only once HomeActivity has gone through setup.
        // TaskDetailActivity then starts with the id kept as the string "42". Afterwards the
        // server badge drops by one, from 4 to 3.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("42", task.getStringExtra("id"));
        Backend.idleUntil(() -> Backend.get("message/badge").equals("{\"count\":3}"));
        home.pause().resume();  // home counts the same messages
        TextView badge = (TextView) home.get().findViewById(R.id.tv_notice_point);
        Backend.idleUntil(() -> badge.getText().toString().equals("3"));
    }

    /** Waits until no call to the server is on its way and what answered has been handled. */
    private static void settle() {
        // Both counts are read again on each poll, so the wait ends only when this dispatcher has
        // no running and no queued calls.
        Dispatcher calls = ((OkHttpClient) RetrofitFactory.create(Backend.url()).callFactory()).dispatcher();
        Backend.idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    }

    /**
     * Adds up login_times across the rows; an empty list gives 0.
     */
    private static int logins(List<LoginStatisticsEn> days) {
        return days.stream().mapToInt(d -> d.login_times).sum();
    }

    @Test
    public void sessionsKeptThroughFailedUploadsAllReachTheServer() {
        Backend.logInWithUserInfo("alice", "alice123");
        // Ending a leftover session and settling stops it from adding to the counts below.
        // deleteByUser then empties the kept rows for user 101, so the counts start from zero.
        AppUsageTracker.onUsageStateChanged(true);  // a session left open ends
        settle();
        UsageDbHelper kept = new UsageDbHelper();
        kept.deleteByUser("101");
        // While the server is unreachable, every upload fails, so each started session stays in
        // the local table. The first start raises the kept login total to 1, and the second start
        // raises it to 2.
        Backend.unreachable(true);
        AppUsageTracker.sendInUse();
        Backend.idleUntil(() -> logins(kept.queryByUser("101")) == 1);
        AppUsageTracker.onUsageStateChanged(true);  // its upload fails too
        settle();
        AppUsageTracker.sendInUse();
        Backend.idleUntil(() -> logins(kept.queryByUser("101")) == 2);
        Backend.unreachable(false);
        // With the server reachable again, ending the session must upload every kept row; the
        // table emptying shows this. The server's stored statistics must then add up to exactly
        // the two logins made offline.
        AppUsageTracker.onUsageStateChanged(true);
        Backend.idleUntil(() -> kept.queryByUser("101").isEmpty());
        LoginStatisticsEn[] sent = new Gson().fromJson(Backend.get("__stub/statistics"), LoginStatisticsEn[].class);
        assertEquals(2, logins(Arrays.asList(sent)));
    }

    /**
     * Parses the server's stored statistics as a LoginStatisticsEn array and sums their login
     * times.
     */
    private static int sentLogins() {
        return logins(Arrays.asList(new Gson().fromJson(Backend.get("__stub/statistics"), LoginStatisticsEn[].class)));
    }

    @Test
    public void sessionEndedWhileItsStartIsOnItsWayGoesOutAfterIt() throws InterruptedException {
        Backend.logInWithUserInfo("alice", "alice123");
        AppUsageTracker.onUsageStateChanged(true);  // a session left open ends
        settle();
        UsageDbHelper kept = new UsageDbHelper();
        kept.deleteByUser("101");
        // One kept session for user 101 is stored by hand, so the next start has an earlier row to
        // upload alongside it.
        UsageTask earlier = new UsageTask("101", true, false, System.currentTimeMillis(), 60);
        earlier.statistics = kept.buildStatistics(earlier);
        kept.save(earlier);  // a session kept from a failed upload
        int before = sentLogins();
        AppUsageTracker.sendInUse();
        // Polls up to 1000 times at 10 ms, roughly ten seconds, until the server holds two more
        // logins than before: the kept one and the new start.
        for (int i = 0; i < 1000 && sentLogins() < before + 2; i++) {
            Thread.sleep(10);  // the start goes out with the kept session; its answer waits for this thread
        }
        // The session ends while its start's answer is still being handled. Afterwards the server
        // total must be exactly before plus 2, so ending added no extra login, and no row may stay
        // kept.
        AppUsageTracker.onUsageStateChanged(true);
        settle();
        assertEquals(before + 2, sentLogins());
        assertTrue(kept.queryByUser("101").isEmpty());
        AppUsageTracker.sendInUse();  // the next session goes out too
        Backend.idleUntil(() -> sentLogins() == before + 3);
        settle();
    }

    @Test
    public void tapWhileLoggedOutOnlyStartsTheApp() {
        // Without a session, a tap opens only GuideAdActivity. Calling openPendingPush then starts
        // nothing, so the tapped push is not held to be opened later.
        receive("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"plan\",\"id\":\"42\",\"message_id\":7}", null);
        assertEquals(GuideAdActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ((JPushProtocol) ManagerRegistry.getManager(7)).openPendingPush(app);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
