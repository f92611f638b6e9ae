/*
 * Drives LoginActivity and its fragments through real views against Backend, which is reset before
 * every test. It also covers the password-change, phone-binding and home screens reached from it.
 * The field activity holds the screen the last start built; type, click, error, next and
 * currentFragment all act on it, and calling start again replaces it. Tests expected to reach home
 * from LoginActivity end in assertHome. assertHome waits for the activity to finish, checks that
 * HomeActivity started next and that AppRuntime2 reports a session. Fragment switches are
 * committed by idling the main looper. Tests wait on toasts, dialogs or visibility with
 * Backend.idleUntil so that network answers are handled first.
 */
package com.jalvidor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.LoginResult;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.LoginObserver;
import com.jalvidor.base.ui.activity.BindPhoneNumberActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.activity.PasswordChangeActivity;
import com.jalvidor.base.ui.fragment.GestureLoginFragment;
import com.jalvidor.base.ui.fragment.LoginFragment;
import com.jalvidor.base.ui.fragment.PhoneCodeLoginFragment;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screens (LoginActivity and its fragments) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set only by start; helpers read it, so a test must call start before using them.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        Backend.url();
        Backend.reset();
    }

    /**
     * Runs the full setup lifecycle, so the first login fragment is attached when this returns.
     */
    private LoginActivity start() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return activity;
    }

    /**
     * The id must name an EditText in the fragment now shown, or the cast fails.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private TextView error() {
        return (TextView) activity.findViewById(R.id.login_error);
    }

    /**
     * Always uses tenant demo and clicks login right after typing, so the result arrives
     * asynchronously.
     */
    private void accountLogin(String account, String password) {
        type(R.id.login_tenant, "demo");
        type(R.id.login_account, account);
        type(R.id.login_password, password);
        click(R.id.login_btn);
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call returns
     * the next one, or null once none is left.
     */
    private String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void assertHome() {
        // Waiting for finish first makes sure the HomeActivity intent is already queued when next
        // reads it.
        Backend.idleUntil(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(activity));
        assertTrue(AppRuntime2.isLoggedIn());
    }

    @Test
    public void accountLoginStoresSessionAndGoesHome() {
        start();
        accountLogin("alice", "alice123");
        assertHome();
        // A successful login also stores the entered tenant code in UserPrefs.
        assertEquals("demo", UserPrefs.getInstance().getString("tenantCode"));
    }

    @Test
    public void loginObserversGetTheServersAnswer() {
        // The one-element array lets the anonymous observer store the answer. The observer is
        // registered only around the login, so it cannot catch logins from other tests.
        LoginResult[] got = {null};
        LoginObserver observer = new LoginObserver() {
            @Override
            public void onLoginSuccess(ApiResponse<LoginResult> loginResult) {
                got[0] = loginResult.data;
            }
        };
        ManagerRegistry.addObserver(observer);
        Backend.logIn("alice", "alice123");
        ManagerRegistry.removeObserver(observer);
        assertNotNull(got[0]);
        // The ticket handed to observers must match the one stored in UserPrefs.
        assertEquals(UserPrefs.getInstance().getString("ticket"), got[0].ticket);
    }

    @Test
    public void wrongPasswordShowsFailedTries() {
        start();
        accountLogin("alice", "wrong");
        Backend.idleUntil(() -> error().getVisibility() == View.VISIBLE);
        // After one wrong password, the error reads login_fail_count formatted with 1, and the
        // screen stays open without a session.
        assertEquals(activity.getString(R.string.login_fail_count, 1), error().getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(AppRuntime2.isLoggedIn());
    }

    @Test
    public void unreachableServerToastsRetryAndFreesTheForm() {
        start();
        // The server is made unreachable before the click, so the login call fails. The screen
        // must show net_error_retry and hide the login_status view again. Clicking once more with
        // the server back must then reach home, showing the form was not left locked.
        Backend.unreachable(true);
        accountLogin("alice", "alice123");
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.net_error_retry), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.login_status).getVisibility());
        Backend.unreachable(false);
        click(R.id.login_btn);
        assertHome();
    }

    @Test
    public void phoneAndPasswordLogin() {
        start();
        click(R.id.login_by_phone_pwd);
        // Idling the main looper commits the fragment switch before its fields are typed into.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(R.id.login_tenant, "demo");
        type(R.id.login_phone, "13800000001");
        type(R.id.login_password, "wrong");
        click(R.id.login_btn);
        Backend.idleUntil(() -> error().getVisibility() == View.VISIBLE);
        // login_mode is stored as 1 by this attempt, even though it failed.
        assertEquals(1, UserPrefs.getInstance().getInt("login_mode"));
        type(R.id.login_password, "bob12345");
        click(R.id.login_btn);
        assertHome();
    }

    /** Opens the phone and code login and asks the server for a code for the phone. */
    private void requestCode(String phone) {
        start();
        click(R.id.login_by_phone_code);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(R.id.login_tenant, "demo");
        type(R.id.login_phone, phone);
        click(R.id.login_get_code);
    }

    @Test
    public void phoneCodeLoginWithTheCodeTheServerSent() {
        requestCode("13800000001");
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.dynamic_send), ShadowToast.getTextOfLatestToast());
        String code = Backend.code("13800000001");
        // Always types a wrong code: 111111 when the real code is 000000, and 000000 otherwise.
        type(R.id.login_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.login_btn);
        Backend.idleUntil(() -> error().getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.login_code_fail), error().getText().toString());
        type(R.id.login_code, code);
        click(R.id.login_btn);
        assertHome();
    }

    @Test
    public void phoneCodeLoginForcedFromAnotherDevice() {
        // The earlier login and the changed device_id make the next login look like one from
        // another device. The server then asks whether to force it, and OK does.
        Backend.logIn("bob", "bob12345");
        RuntimeEnvironment.getApplication().getSharedPreferences("device", 0).edit().putString("device_id", "another-phone").commit();
        requestCode("13800000001");
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        type(R.id.login_code, Backend.code("13800000001"));
        click(R.id.login_btn);
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertHome();
    }

    @Test
    public void codeForUnknownPhoneFails() {
        // For a phone the server does not know, the error shows dynamic_send_fail and the get-code
        // button is enabled again for another try.
        requestCode("13900000000");
        Backend.idleUntil(() -> error().getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.dynamic_send_fail), error().getText().toString());
        assertTrue(activity.findViewById(R.id.login_get_code).isEnabled());
    }

    @Test
    public void gestureLoginAndSwitchUser() {
        // Saved gesture settings with the switch on make start open GestureLoginFragment for the
        // saved user and tenant.
        GesturePasswordResult saved = new GesturePasswordResult();
        saved.gesture_switch = true;
        saved.user_name = "bob";
        saved.tenant_code = "demo";
        GesturePasswordResult.getInstance(RuntimeEnvironment.getApplication()).updateSwitchStatus(saved);
        start();
        GestureLockViewGroup lock = (GestureLockViewGroup) activity.findViewById(R.id.gesturelock);
        assertNotNull(lock);
        // The first pattern is refused: the tip moves off is_login and the screen stays open. The
        // second pattern logs in.
        draw(lock, "03678");
        Backend.idleUntil(() -> !getText(R.id.gesture_tip).equals(activity.getString(R.string.is_login)));
        assertFalse(activity.isFinishing());

        draw(lock, "01258");
        assertHome();
    }

    @Test
    public void switchUserLeavesGesture() {
        GesturePasswordResult saved = new GesturePasswordResult();
        saved.gesture_switch = true;
        saved.user_name = "bob";
        saved.tenant_code = "demo";
        GesturePasswordResult.getInstance(RuntimeEnvironment.getApplication()).updateSwitchStatus(saved);
        start();
        assertTrue(currentFragment() instanceof GestureLoginFragment);
        // The title bar's right button leaves gesture login for the account form.
        click(R.id.titlebar_right);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(currentFragment() instanceof LoginFragment);
    }

    private String getText(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Object currentFragment() {
        // Returns whichever fragment now fills login_content.
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_content);
    }

    /** Draws a pattern of nodes 0..8 across the lock with the finger. */
    public static void draw(GestureLockViewGroup lock, String pattern) {
        // The lock is treated as a 3 by 3 grid on its shorter side. Node n is touched at the
        // centre of column n mod 3 and row n div 3. For a 900 by 900 lock, the cell size is 300,
        // so node 5 is touched at (750, 450).
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int node = pattern.charAt(i) - '0';
            // The first node starts the stroke and the others move along it, each one millisecond
            // later. The UP event at t + 10 comes after the moves of any pattern of up to nine
            // nodes and ends the stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (node % 3 + .5f) * cell, (node / 3 + .5f) * cell, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void loggedInElsewhereAsksAndForces() {
        // A live session plus a different device_id makes the login conflict. The dialog text must
        // be login_conflict_message, and OK forces the login through.
        Backend.logIn("alice", "alice123");
        RuntimeEnvironment.getApplication().getSharedPreferences("device", 0).edit().putString("device_id", "another-phone").commit();
        start();
        accountLogin("alice", "alice123");
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.login_conflict_message), dialog.getMessageView().getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertHome();
    }

    @Test
    public void mustChangePasswordOnceThenHome() {
        start();
        // The first login of this account leads to PasswordChangeActivity rather than home. Once
        // the new password is submitted, a fresh login with it must reach home.
        accountLogin("carol", "carol123");
        Backend.idleUntil(activity::isFinishing);
        assertEquals(PasswordChangeActivity.class.getName(), next(activity));
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.password_new)).setText("carol456");
        change.findViewById(R.id.password_submit).performClick();
        Backend.idleUntil(change::isFinishing);
        start();
        accountLogin("carol", "carol456");
        assertHome();
    }

    @Test
    public void tenantWantingAPhoneBindsItWithTheSentCodeThenHome() {
        start();
        // Tenant north requires a bound phone, so the login leads to BindPhoneNumberActivity
        // before home.
        type(R.id.login_tenant, "north");
        type(R.id.login_account, "dan");
        type(R.id.login_password, "dan12345");
        click(R.id.login_btn);
        Backend.idleUntil(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindPhoneNumberActivity.class.getName(), intent.getComponent().getClassName());
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.login_phone)).setText("13800000004");
        bind.findViewById(R.id.login_get_code).performClick();
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String code = Backend.code("13800000004");
        EditText codeEdit = (EditText) bind.findViewById(R.id.login_code);
        TextView error = (TextView) bind.findViewById(R.id.login_error);
        // A wrong code must show login_code_fail. The real code then binds the phone, and the
        // server's login info afterwards holds that number.
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.bind_phone_submit).performClick();
        Backend.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(bind.getString(R.string.login_code_fail), error.getText().toString());
        codeEdit.setText(code);
        bind.findViewById(R.id.bind_phone_submit).performClick();
        Backend.idleUntil(bind::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(bind));
        assertTrue(Backend.get("account/getLoginInfo").contains("\"binded_mobile_phone\":\"13800000004\""));
    }

    @Test
    public void resetByMobileThenOnlyTheNewPasswordWorks() {
        // Built with no intent, the screen takes tenant, phone and code to reset by mobile.
        // Finishing it starts LoginActivity. The old password must then fail and the new one reach
        // home.
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.login_tenant)).setText("demo");
        ((EditText) change.findViewById(R.id.login_phone)).setText("13800000001");
        change.findViewById(R.id.login_get_code).performClick();
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ((EditText) change.findViewById(R.id.login_code)).setText(Backend.code("13800000001"));
        ((EditText) change.findViewById(R.id.password_new)).setText("newpass1");
        change.findViewById(R.id.password_submit).performClick();
        Backend.idleUntil(change::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(change));

        start();
        accountLogin("bob", "bob12345");
        Backend.idleUntil(() -> error().getVisibility() == View.VISIBLE);
        accountLogin("bob", "newpass1");
        assertHome();
    }

    @Test
    public void logoutEndsSessionAndShowsLogin() {
        Backend.logIn("alice", "alice123");
        // A badge count of 3 is stored before logout; logout must clear it to 0 and empty the
        // ticket.
        UserPrefs.getInstance().putInt("badge_count", 3).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.titlebar_right).performClick();
        Backend.idleUntil(() -> !AppRuntime2.isLoggedIn());
        assertEquals("", UserPrefs.getInstance().getString("ticket"));
        assertEquals(0, UserPrefs.getInstance().getInt("badge_count"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void backReturnsToAccountLoginThenCloses() {
        start();
        click(R.id.login_by_phone_code);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(currentFragment() instanceof PhoneCodeLoginFragment);
        // Back from the phone-code fragment returns to account login, and a second back finishes
        // the activity.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(currentFragment() instanceof LoginFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromTheGestureLinkReturnsToAccountLogin() {
        start();
        type(R.id.login_tenant, "demo");
        type(R.id.login_account, "bob");
        View account = activity.findViewById(R.id.login_account);
        // The focus-loss callback is called by hand because nothing holds real focus here. Leaving
        // the account field with a tenant and account typed makes the gesture link appear once the
        // server has answered.
        account.getOnFocusChangeListener().onFocusChange(account, false);
        View gestureLink = activity.findViewById(R.id.login_by_gesture);
        Backend.idleUntil(() -> gestureLink.getVisibility() == View.VISIBLE);
        gestureLink.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(currentFragment() instanceof GestureLoginFragment);
        // Back from a gesture screen reached through the link returns to account login and leaves
        // the activity open.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(currentFragment() instanceof LoginFragment);
        assertFalse(activity.isFinishing());
    }
}
