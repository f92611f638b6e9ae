/*
 * Robolectric tests drive the gesture password screens against the test Backend. The settings
 * screen mirrors server switches into the GesturePasswordResult singleton. GestureActivity's mode
 * comes from the "int_data" extra: these tests use 2 to set a first gesture, 1 to change one after
 * checking the old, and 0 after the forget flow. GestureForgetActivity checks the login password
 * before opening mode 0. Outcomes are confirmed end to end through gestureLoginWorks, which tries
 * a real type-4 login with the hashed pattern. Patterns are drawn with LoginTest.draw.
 */
package com.jalvidor.base.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.LoginResult;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.CryptoUtil;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.LoginObserver;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.ui.LoginTest;
import com.jalvidor.base.ui.activity.GestureActivity;
import com.jalvidor.base.ui.activity.GestureForgetActivity;
import com.jalvidor.base.ui.activity.GestureSetActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.entity.LoginError;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The gesture password screens: switches (GestureSetActivity), drawing (GestureActivity), forgotten gesture. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state that Backend.url and
        // Backend.reset leave.
        Backend.url();
        Backend.reset();
    }

    /** Logs in by account and fetches the user's details, as the app does before these screens. */
    /** Whether the server takes this pattern for a gesture login (type 4) of the account. */
    private static boolean gestureLoginWorks(String account, String pattern) {
        // A one-element array lets the anonymous observer write the answer. null means no answer
        // yet, which is what the wait loop polls for.
        Boolean[] ok = {null};
        LoginObserver observer = new LoginObserver() {
            @Override
            public void onLoginSuccess(ApiResponse<LoginResult> loginResult) {
                ok[0] = true;
            }

            @Override
            public void onLoginFailure(ApiResponse<LoginError> loginErrorResult) {
                ok[0] = false;
            }
        };
        // The observer is registered before the login starts and removed after the answer. The
        // pattern string is hashed with CryptoUtil.hash before it is sent, and "demo" is passed
        // alongside the account.
        ManagerRegistry.addObserver(observer);
        ((LoginProtocol) ManagerRegistry.getManager(0)).login(4, "demo", account, CryptoUtil.hash(pattern), true, null);
        Backend.idleUntil(() -> ok[0] != null);
        ManagerRegistry.removeObserver(observer);
        return ok[0];
    }

    private static GestureActivity gesture(int mode) {
        // The mode goes in the "int_data" extra that started() reads back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureActivity.class).putExtra("int_data", mode);
        return Robolectric.buildActivity(GestureActivity.class, intent).setup().get();
    }

    private static TextView tip(Activity activity) {
        return (TextView) activity.findViewById(R.id.tv_tip);
    }

    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The result has the form "class:mode", or null when nothing was started. The mode is -1
        // when the Intent has no int_data extra.
        return intent == null ? null : intent.getComponent().getClassName() + ":" + intent.getIntExtra("int_data", -1);
    }

    /** Draws a pattern of nodes 0..8 across the lock with the finger. */
    private static void draw(Activity activity, String pattern) {
        LoginTest.draw((GestureLockViewGroup) activity.findViewById(R.id.gesturelock), pattern);
    }

    @Test
    public void setScreenShowsTheServersSwitches() {
        Backend.logInWithUserInfo("bob", "bob12345");
        GestureSetActivity activity = Robolectric.buildActivity(GestureSetActivity.class).setup().get();
        CheckBox gestureBox = (CheckBox) activity.findViewById(R.id.gesture_CB);
        // bob has gesture login on at the server. The box turning checked shows that the server
        // status has reached the screen.
        Backend.idleUntil(gestureBox::isChecked);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_switch).getVisibility());
        assertFalse(((CheckBox) activity.findViewById(R.id.show_path_CB)).isChecked());
        assertTrue(GesturePasswordResult.getInstance(activity).gesture_switch);

        activity.findViewById(R.id.tv_change_pwd).performClick();
        // Change password opens GestureActivity in mode 1. The forget link opens
        // GestureForgetActivity with no mode extra, hence -1.
        assertEquals(GestureActivity.class.getName() + ":1", started(activity));
        activity.findViewById(R.id.tv_gesture).performClick();
        assertEquals(GestureForgetActivity.class.getName() + ":-1", started(activity));
    }

    @Test
    public void setScreenAfterAPhoneLoginShowsTheSwitches() {
        Backend.logInWithUserInfo("bob", "bob12345");
        // Stored after the login, so only the login mode differs from
        // setScreenShowsTheServersSwitches.
        UserPrefs.getInstance().putInt("login_mode", 1).commit();  // phone and password
        GestureSetActivity activity = Robolectric.buildActivity(GestureSetActivity.class).setup().get();
        Backend.idleUntil(((CheckBox) activity.findViewById(R.id.gesture_CB))::isChecked);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_switch).getVisibility());
    }

    /** The lines the gesture login's lock draws while the finger, not yet lifted, joins nodes 0, 1 and 2. */
    private static int pathLinesOfGestureLogin() {
        GestureLockViewGroup lock = (GestureLockViewGroup) Robolectric.buildActivity(LoginActivity.class).setup().get()
                .findViewById(R.id.gesturelock);
        Backend.idleUntil(() -> true);  // the login screen's own status query
        // Touches land on the centres of the top row: node n at x = (n + .5) * cell, y = cell / 2.
        // With width 300, cell is 100 and the points are (50,50), (150,50) and (250,50), at times
        // t, t+1 and t+2. No ACTION_UP is sent, so the pattern is still in progress when drawn.
        float cell = lock.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int node = 0; node < 3; node++) {
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + node, node == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, (node + .5f) * cell, cell / 2, 0));
        }
        Canvas canvas = new Canvas();
        lock.draw(canvas);
        // The legacy canvas shadow counts drawLine calls, so the result is the number of path
        // segments drawn.
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getLinePaintHistoryCount();
    }

    /** Turns the "show gesture path" switch of the settings screen to on and waits until its state is kept. */
    private static void switchPath(boolean on) {
        // Each call logs in again and builds a fresh settings screen, waiting for the server
        // status before touching the path box. The box is clicked only when its state differs, and
        // the wait ends once the singleton holds the new value.
        Backend.logInWithUserInfo("bob", "bob12345");
        GestureSetActivity activity = Robolectric.buildActivity(GestureSetActivity.class).setup().get();
        CheckBox gestureBox = (CheckBox) activity.findViewById(R.id.gesture_CB);
        Backend.idleUntil(gestureBox::isChecked);
        CheckBox pathBox = (CheckBox) activity.findViewById(R.id.show_path_CB);
        if (pathBox.isChecked() != on) {
            pathBox.performClick();
        }
        Backend.idleUntil(() -> GesturePasswordResult.getInstance(activity).gesture_trajectory == on);
    }

    @Test
    public void gestureLoginDrawsThePathOnlyWithItsSwitchOn() {
        switchPath(true);
        // Joining three nodes gives two segments, 0–1 and 1–2, when the path is shown, and none
        // when it is hidden.
        assertEquals(2, pathLinesOfGestureLogin());
        switchPath(false);
        assertEquals(0, pathLinesOfGestureLogin());
    }

    @Test
    public void turningOffAfterConfirmEndsGestureLogin() {
        Backend.logInWithUserInfo("bob", "bob12345");
        GestureSetActivity activity = Robolectric.buildActivity(GestureSetActivity.class).setup().get();
        CheckBox gestureBox = (CheckBox) activity.findViewById(R.id.gesture_CB);
        Backend.idleUntil(gestureBox::isChecked);
        // The first click only asks for confirmation. The box stays checked until OK is pressed.
        gestureBox.performClick();
        assertTrue(gestureBox.isChecked());
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.gesture_close), dialog.getMessageView().getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        Backend.idleUntil(() -> !gestureBox.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_switch).getVisibility());
        assertFalse(GesturePasswordResult.getInstance(activity).gesture_switch);
        // Turning off stores the string "null" as the gesture password, and bob's old pattern no
        // longer logs in.
        assertEquals("null", UserPrefs.getInstance().getString("gesture_password"));
        assertFalse(gestureLoginWorks("bob", "01258"));
    }

    @Test
    public void turningOnOpensSetup() {
        Backend.logInWithUserInfo("alice", "alice123");
        GestureSetActivity activity = Robolectric.buildActivity(GestureSetActivity.class).setup().get();
        // alice has no gesture. The wait on user_name makes sure the server status has loaded
        // before the click.
        Backend.idleUntil(() -> GesturePasswordResult.getInstance(activity).user_name != null);
        CheckBox gestureBox = (CheckBox) activity.findViewById(R.id.gesture_CB);
        gestureBox.performClick();
        // Turning on does not check the box by itself. It opens gesture setup in mode 2 and leaves
        // the state to that screen.
        assertFalse(gestureBox.isChecked());
        assertEquals(GestureActivity.class.getName() + ":2", started(activity));
    }

    @Test
    public void settingAGestureEnablesGestureLogin() {
        Backend.logInWithUserInfo("alice", "alice123");
        GestureActivity activity = gesture(2);
        assertEquals(activity.getString(R.string.set_gesture_password), activity.getTitle().toString());
        draw(activity, "0124");
        // A first valid pattern is kept and the user is asked to draw it again. The matching
        // second draw finishes the screen and turns gesture login on.
        assertEquals(activity.getString(R.string.gesture_text_draw_again), tip(activity).getText().toString());
        draw(activity, "0124");
        Backend.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.gestureTextSetSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(GesturePasswordResult.getInstance(activity).gesture_switch);
        assertTrue(gestureLoginWorks("alice", "0124"));
    }

    @Test
    public void shortOrMismatchedPatternsAreRefused() {
        Backend.logInWithUserInfo("alice", "alice123");
        GestureActivity activity = gesture(2);
        // Three nodes are too few for a pattern, and the refusal shows in red.
        draw(activity, "012");
        assertEquals(activity.getString(R.string.gesture_text_less), tip(activity).getText().toString());
        assertEquals(Color.RED, tip(activity).getCurrentTextColor());
        draw(activity, "0124");
        // A second pattern that differs from the first is refused, and the reset link appears.
        // Reset returns to the first prompt, after which 0125 drawn twice succeeds.
        draw(activity, "0125");
        assertEquals(activity.getString(R.string.gestureTextDrawAgainError), tip(activity).getText().toString());
        View reset = activity.findViewById(R.id.tv_reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        assertEquals(activity.getString(R.string.gesture_text_before_set), tip(activity).getText().toString());
        draw(activity, "0125");
        draw(activity, "0125");
        Backend.idleUntil(activity::isFinishing);
        assertTrue(gestureLoginWorks("alice", "0125"));
    }

    @Test
    public void changeChecksTheOldGestureFirst() {
        Backend.logInWithUserInfo("bob", "bob12345");
        GestureActivity activity = gesture(1);
        assertEquals(activity.getString(R.string.gestureTextOldGestureCheck), tip(activity).getText().toString());
        // Mode 1 checks the old gesture with the server first. A wrong one shows the server's
        // message in red.
        draw(activity, "03678");
        Backend.idleUntil(() -> tip(activity).getCurrentTextColor() == Color.RED);
        assertEquals("wrong gesture password", tip(activity).getText().toString());

        // 01258 is bob's current gesture. Passing the check moves on to setting the new one.
        draw(activity, "01258");
        Backend.idleUntil(() -> tip(activity).getText().toString().equals(activity.getString(R.string.gesture_text_before_set)));
        draw(activity, "2468");
        draw(activity, "2468");
        Backend.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.gestureTextReSetSuccess), ShadowToast.getTextOfLatestToast());
        assertFalse(gestureLoginWorks("bob", "01258"));
        assertTrue(gestureLoginWorks("bob", "2468"));
    }

    @Test
    public void unfinishedGestureTimesOut() {
        Backend.logInWithUserInfo("alice", "alice123");
        GestureActivity activity = gesture(2);
        GestureLockViewGroup lock = (GestureLockViewGroup) activity.findViewById(R.id.gesturelock);
        long t = SystemClock.uptimeMillis();
        // A touch down with no move or up. Idling the main looper for 5 s advances its clock far
        // enough for the timeout tip to show.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(activity.getString(R.string.gesture_check_timeout), tip(activity).getText().toString());
    }

    @Test
    public void lockedGestureIsNotChecked() {
        Backend.logInWithUserInfo("bob", "bob12345");
        GesturePasswordResult locked = new GesturePasswordResult();
        locked.gesture_switch = true;
        locked.login_lock = true;
        // Stores a state with gesture on but login_lock set, as if read from the server.
        GesturePasswordResult.getInstance(RuntimeEnvironment.getApplication()).updateSwitchStatus(locked);
        GestureActivity activity = gesture(1);
        draw(activity, "03678");
        // Waits one second of wall time. The tip must still ask for the old gesture, because no
        // check was made.
        long until = System.currentTimeMillis() + 1000;  // time for an answer, had a check been sent
        Backend.idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(activity.getString(R.string.gestureTextOldGestureCheck), tip(activity).getText().toString());
    }

    @Test
    public void forgottenGestureIsResetAfterTheLoginPassword() {
        Backend.logInWithUserInfo("bob", "bob12345");
        ActivityController<GestureForgetActivity> controller = Robolectric.buildActivity(GestureForgetActivity.class).setup();
        GestureForgetActivity forget = controller.get();
        forget.findViewById(R.id.next_btn).performClick();
        // With the field empty, Next only toasts a request for the login password.
        assertEquals(forget.getString(R.string.input_login_pwd), ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.et)).setText("wrong");
        forget.findViewById(R.id.next_btn).performClick();
        ((EditText) forget.findViewById(R.id.et)).setText("bob12345");
        forget.findViewById(R.id.next_btn).performClick();
        Backend.idleUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        assertEquals(GestureActivity.class.getName() + ":0", started(forget));
        // Only the correct password started an activity; the wrong one started none.
        assertNull(shadowOf(forget).getNextStartedActivity());

        GestureActivity activity = gesture(0);
        assertEquals(activity.getString(R.string.gesture_forget), activity.getTitle().toString());
        draw(activity, "3478");
        draw(activity, "3478");
        Backend.idleUntil(activity::isFinishing);
        // Finishing the reset also finishes the forget screen that led to it.
        assertTrue(forget.isFinishing());
        assertEquals(activity.getString(R.string.gestureTextReSetSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(gestureLoginWorks("bob", "3478"));
        controller.destroy();  // off the EventBus
    }

    @Test
    public void forgottenGestureOfAnAccountBeforeLogin() {
        // No login here: the tenant code is stored and the account and tenant are passed as
        // extras, with type "login".
        UserPrefs.getInstance().putString("tenantCode", "demo").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureForgetActivity.class)
                .putExtra("type", "login").putExtra("account", "bob").putExtra("tenand", "demo");
        ActivityController<GestureForgetActivity> controller = Robolectric.buildActivity(GestureForgetActivity.class, intent).setup();
        GestureForgetActivity forget = controller.get();
        ((EditText) forget.findViewById(R.id.et)).setText("bob12345");
        forget.findViewById(R.id.next_btn).performClick();
        Backend.idleUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent next = shadowOf(forget).getNextStartedActivity();
        // The account reaches the gesture screen through the Intent, which is built directly
        // below.
        assertEquals("bob", next.getStringExtra("account"));

        GestureActivity activity = Robolectric.buildActivity(GestureActivity.class, next).setup().get();
        draw(activity, "6307");
        draw(activity, "6307");
        Backend.idleUntil(activity::isFinishing);
        assertTrue(gestureLoginWorks("bob", "6307"));
        assertTrue(forget.isFinishing());
        controller.destroy();
    }
}
