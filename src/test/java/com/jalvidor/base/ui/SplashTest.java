/*
 * Runs GuideAdActivity under Robolectric, from a fresh start() each time, and reads what it did
 * through its fragments, the latest shadow dialog, the intents it started and the latest toast.
 * The consent tests work on the ConfirmDialog shown at first start. The other tests first store
 * consent with consented(), so the activity moves on to the guide or ad, the version check and its
 * exit. Steps that wait on Backend are polled with Backend.idleUntil and a condition. Leaving is
 * requested with exitAct(false) and judged by the next started activity.
 */
package com.jalvidor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.PrivacyPolicyActivity;
import com.jalvidor.base.ui.activity.UserAgreementActivity;
import com.jalvidor.base.ui.fragment.AdFragment;
import com.jalvidor.base.ui.fragment.GuideFragment;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The splash (GuideAdActivity): privacy consent, guide or advertisement, update check, where it leaves for. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Before
    public void setUp() {
        // Both Backend calls run before every test, so each test starts from the state
        // Backend.reset leaves, not from one left by an earlier test.
        Backend.url();
        Backend.reset();
    }

    /**
     * setup() takes the activity through create, start and resume, so any dialog or fragment it
     * adds at startup already exists on return.
     */
    private static GuideAdActivity start() {
        return Robolectric.buildActivity(GuideAdActivity.class).setup().get();
    }

    private static void consented() {
        // commit writes the consent flag at once, so the next start() already finds it and skips
        // the consent dialog.
        UserPrefs.getInstance().putBoolean("key_no_login_read_policy", true).commit();
    }

    private static Fragment content(GuideAdActivity activity) {
        // Returns null when nothing sits in R.id.content; tests tell the guide from the ad by the
        // fragment's type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static VersionUpdateDialog updateDialog(GuideAdActivity activity) {
        // Searches every fragment because the update dialog is not the one in R.id.content; the
        // result turns null once the dialog is dismissed, which is what the later idleUntil waits
        // for.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VersionUpdateDialog) {
                return (VersionUpdateDialog) f;
            }
        }
        return null;
    }

    @Test
    public void firstStartAsksConsentWithLinksAndAgreeIsKept() {
        GuideAdActivity activity = start();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.getMessageView();
        String text = content.getText().toString();
        assertTrue(text.startsWith(activity.getString(R.string.policy_content_pre)));
        assertTrue(text.contains(activity.getString(R.string.user_agreement)));
        // The message holds two clickable spans, the user agreement first and the privacy policy
        // second, and the asserts below depend on that order.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertShows(activity, UserAgreementActivity.class, R.string.user_agreement_text);
        links[1].onClick(content);
        assertShows(activity, PrivacyPolicyActivity.class, R.string.privacy_policy_text);

        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        // Idling the main looper runs the work posted after agreeing, so the guide fragment is in
        // place before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof GuideFragment);

        // Clearing the recorded dialogs keeps the first start's consent dialog from being taken as
        // the second start's latest dialog.
        ShadowDialog.reset();
        start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    /** The screen the link started shows its document. */
    private static void assertShows(GuideAdActivity from, Class<? extends Activity> screen, int text) {
        // getNextStartedActivity takes the intent off the queue, so each link click is checked
        // against its own intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(shown.getString(text), ((TextView) shown.findViewById(R.id.document_text)).getText().toString());
    }

    @Test
    public void consentOfOtherServicesOnlyAsksAsWhenLoggedOut() {
        Backend.logIn("alice", "alice123");
        // The user info records consent only under "mall", and the consent dialog must still
        // appear as if the user were logged out.
        UserInfo.update(new Gson().fromJson("{\"user_id\":\"101\",\"read_privacy\":{\"mall\":2}}", UserInfo.class));
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void disagreeEndsTheProcess() {
        start();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        int[] exitStatus = {-1};
        // checkExit records the status and throws, so System.exit from the cancel button unwinds
        // into the catch instead of ending the test JVM. The empty checkPermission lets every
        // other check pass, and finally restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.findViewById(R.id.dialog_cancel).performClick();
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            System.setSecurityManager(before);
        }
        // The status starts at -1, so reading 0 proves that exit was called, and with status 0.
        assertEquals(0, exitStatus[0]);
        assertFalse(UserPrefs.getInstance().getBoolean("key_no_login_read_policy", false));
    }

    @Test
    public void guideOncePerVersionThenAdFromServer() {
        consented();
        assertTrue(content(start()) instanceof GuideFragment);
        // On the second start the guide has already been seen, so the content is the ad. The wait
        // ends only once the ad image has been given a controller.
        GuideAdActivity second = start();
        AdFragment ad = (AdFragment) content(second);
        assertNotNull(ad);
        SimpleDraweeView image = (SimpleDraweeView) ad.getView().findViewById(R.id.ad_image);
        Backend.idleUntil(() -> image.getController() != null);
    }

    @Test
    public void newerVersionShowsUpdateUntilDismissedThenLogin() {
        consented();
        // A stored last version of 2.9.7 makes the server's newer version bring up the update
        // dialog.
        UserPrefs.getInstance().putString("last_version", "2.9.7").commit();
        GuideAdActivity activity = start();
        Backend.idleUntil(() -> updateDialog(activity) != null);
        activity.exitAct(false);
        // While the update dialog is showing, exitAct starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        updateDialog(activity).getView().findViewById(R.id.version_later).performClick();
        Backend.idleUntil(() -> updateDialog(activity) == null);
        activity.exitAct(false);
        // Once "later" is pressed and the dialog is gone, exitAct leads to LoginActivity because
        // nobody is logged in.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameVersionGoesStraightOnWhenLoggedIn() {
        consented();
        Backend.serverVersion("2.9.7");
        Backend.logIn("alice", "alice123");
        GuideAdActivity activity = start();
        leaveWhenReady(activity);
        Backend.idleUntil(activity::isFinishing);
        assertNull(updateDialog(activity));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedUserInfoToastsAndStays() {
        consented();
        Backend.serverVersion("2.9.7");
        // A ticket marked online but expired makes the user-info request fail, so a toast shows
        // and the activity does not finish.
        UserPrefs.getInstance().put("ticket", "expired").put("key_isOnline", true).commit();
        GuideAdActivity activity = start();
        leaveWhenReady(activity);
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.get_user_info_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineGoesHomeWithoutAsking() {
        consented();
        UserPrefs.getInstance().put("ticket", "kept").put("key_isOnline", true).commit();
        GuideAdActivity activity = start();
        Context app = RuntimeEnvironment.getApplication();
        // Without an active network the device counts as offline, so the kept ticket goes straight
        // home without asking the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onDismiss();
        activity.exitAct(false);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Asks the splash to leave until it is ready to (the version check answered) and asks for the user. */
    private static void leaveWhenReady(GuideAdActivity activity) {
        // exitAct is retried on every idle round because it proceeds only after the version check
        // has answered; polling stops once login_status is visible.
        Backend.idleUntil(() -> {
            activity.exitAct(false);
            return activity.findViewById(R.id.login_status).getVisibility() == View.VISIBLE;
        });
    }

    /** A real login of alice, through the app's LoginProtocol. */
}
