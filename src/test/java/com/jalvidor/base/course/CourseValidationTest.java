/*
 * Robolectric tests of CourseValidationActivity, each started from a plain host through one of its
 * two `launcher` overloads and built from the recorded Intent. `start` waits until FaceInfo holds
 * an app key or a dialog is showing, which covers both a screen ready for the camera and the
 * permission prompt. `grant` must run before `start` for the screen to reach the camera. Tests
 * then tap the photo button and check FaceInfo, the UserPrefs pass count, the dialogs and the
 * Intents started.
 */
package com.jalvidor.base.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.FaceInfo;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.TwoButtonDialog;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.ui.activity.CourseValidationActivity;
import com.jalvidor.base.ui.activity.CourseVerificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The face check of a course (CourseValidationActivity), with the camera and face-service stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CourseValidationTest {
    /**
     * The Robolectric application, used to grant permissions and to read FaceInfo and UserInfo.
     */
    private Application app;

    @Before
    public void setUp() {
        Backend.url();
        Backend.reset();
        Backend.logInWithUserInfo("alice", "alice123");
        app = RuntimeEnvironment.getApplication();
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Started through its own launcher from another screen; ready once the face keys are fetched (or it asks for the camera). */
    private CourseValidationActivity start(boolean history, String token) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null token takes the short launcher with no course ids; otherwise the launcher gets
        // "7", "3", "45", "451", the history flag and the token.
        if (token == null) {
            CourseValidationActivity.launcher(host, null, 0);
        } else {
            CourseValidationActivity.launcher(host, "7", "3", "45", "451", history, token);
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        CourseValidationActivity activity = Robolectric.buildActivity(CourseValidationActivity.class, intent).setup().get();
        // `&&` binds before `||`: the wait ends on a non-empty app key, or on a latest dialog that
        // is showing.
        Backend.idleUntil(() -> !android.text.TextUtils.isEmpty(FaceInfo.getInstance(app).getApp_key())
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /**
     * Waits for the first showing dialog of `type` among all dialogs shown so far and returns it
     * cast to that type.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        Dialog[] found = new Dialog[1];
        Backend.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    @Test
    public void matchingPhotoBecomesTheStandardFaceAndCloses() {
        grant();
        // Token "face-u1" outside history mode: a matching photo stores the image path and that
        // token in FaceInfo and closes the screen.
        CourseValidationActivity activity = start(false, "face-u1");
        assertEquals(activity.getString(R.string.identify_verification), activity.getTitle().toString());
        activity.findViewById(R.id.tv_take_photo).performClick();
        Backend.idleUntil(activity::isFinishing);
        FaceInfo face = FaceInfo.getInstance(app);
        assertEquals("files/1.jpg", face.getImage_url());
        assertEquals("face-u1", face.getFace_token());
    }

    @Test
    public void noMatchOffersRetryOrCollectingAgain() {
        grant();
        // With no token the photo finds no match; the failure dialog's cancel button starts face
        // collection again and finishes this screen.
        CourseValidationActivity activity = start(false, null);
        activity.findViewById(R.id.tv_take_photo).performClick();
        TwoButtonDialog dialog = shown(TwoButtonDialog.class);
        assertEquals(activity.getString(R.string.face_validation_faile), ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(CourseVerificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyModeCountsPassesAndReportsOnLeaving() {
        grant();
        CourseValidationActivity activity = start(true, "face-u1");
        activity.findViewById(R.id.tv_take_photo).performClick();
        Backend.idleUntil(activity::isFinishing);
        // The count key is built from the user id and from course 45, plan 7 and solution 3 as
        // passed to the launcher.
        String key = UserInfo.getInstance(app).user_id + "_courseId_45_planId_7_solution_id_3_successTimes";
        assertEquals(1, UserPrefs.getInstance().getInt(key, 0));

        CourseValidationActivity again = start(true, "face-u1");
        assertEquals(0, UserPrefs.getInstance().getInt(key, 0));  // the report counts this session alone
        // Leaving in history mode asks first; confirming the exit dialog finishes the screen.
        again.onBackPressed();
        ConfirmDialog exit = shown(ConfirmDialog.class);
        assertEquals(again.getString(R.string.elearning_face_auth_cancel_tips), exit.getMessageView().getText().toString());
        exit.findViewById(R.id.dialog_ok).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutCameraPermissionPointsToSettings() {
        // `grant` is not called, so the screen shows the settings prompt; OK opens the
        // application-details settings for this package.
        CourseValidationActivity activity = start(false, "face-u1");
        ConfirmDialog dialog = shown(ConfirmDialog.class);
        assertEquals(activity.getString(R.string.camera_perssmion_setting), dialog.getMessageView().getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
