/*
 * Robolectric tests that drive CourseDetailActivity against the Backend helper; setUp resets the
 * Backend and logs in before each test. `start` launches the screen through
 * CourseDetailActivity.launch from a plain host activity, builds the screen from the recorded
 * Intent and keeps its controller in the static `shown`, destroying the controller kept before it.
 * `open` adds a wait until the screen has loaded or is finishing. Tests then click views and use
 * `next`, `dialog`, `find` and `text` to check the Intents the screen starts, the dialogs and
 * toasts it shows, and the JSON the Backend returns afterwards.
 */
package com.jalvidor.base.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.CoursePracticeActivity;
import com.jalvidor.base.ui.activity.CourseValidationActivity;
import com.jalvidor.base.ui.activity.CourseVerificationActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.view.PhotoChooseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The course screen (CourseDetailActivity) against the backend stand-in, logged in as alice. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    @Before
    public void setUp() {
        // The field is static, so without this the first `start` of a test would tear down a
        // controller left over from an earlier test.
        shown = null;
        Backend.url();
        Backend.reset();
        Backend.logInWithUserInfo("alice", "alice123");
    }

    /** Started as the app starts it (CourseDetailActivity.launch), then loaded. */
    public static CourseDetailActivity open(long course) {
        CourseDetailActivity activity = start(course);
        // `&&` binds tighter than `||`, so the wait ends when the screen is finishing, or when
        // queryResEn() is non-null and has pass_way set; a finishing screen such as course 999's
        // is returned as it is, and callers check isFinishing themselves.
        Backend.idleUntil(() -> activity.isFinishing() || activity.queryResEn() != null && activity.queryResEn().pass_way != null);
        return activity;
    }

    /**
     * Controller of the course screen currently open; `start` pauses, stops and destroys it before
     * building the next one, so only one course screen stays live unless a test takes its
     * controller out of this field first.
     */
    private static ActivityController<CourseDetailActivity> shown;

    private static CourseDetailActivity start(long course) {
        // launch needs an activity to start from; Robolectric records the Intent started on this
        // host instead of running it.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // 7 and 3 are the ids that reappear in the Backend path read below
        // (plan/7/solution/3/course/...) and in the plan_id extra checked in the exam test.
        CourseDetailActivity.launch(host, 7, 3, course);
        // Taking the Intent from the host's queue keeps the exact extras that launch built, so the
        // screen is built the way the app would start it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (shown != null) {
            shown.pause().stop().destroy(); // the user left the screen shown before
        }
        // setup() drives the new screen through create, start and resume, so its load is already
        // under way when this returns.
        shown = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        return shown.get();
    }

    /**
     * Pops the oldest queued Intent and asserts its target class; because the queue is consumed,
     * two calls in a row check two successive starts, and the returned Intent lets callers read
     * extras.
     */
    private static Intent next(android.app.Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The showing ConfirmDialog with this message, once there is one. */
    private static ConfirmDialog dialog(String message) {
        // A one-element array lets the lambda hand the match out, since a lambda cannot assign a
        // captured local.
        ConfirmDialog[] found = new ConfirmDialog[1];
        Backend.idleUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // A dialog counts only if it is a showing ConfirmDialog whose message view exists
                // and whose text equals `message` exactly, so dismissed dialogs still in
                // ShadowDialog's list are passed over.
                if (d instanceof ConfirmDialog && d.isShowing() && ((ConfirmDialog) d).getMessageView() != null
                        && message.equals(((ConfirmDialog) d).getMessageView().getText().toString())) {
                    found[0] = (ConfirmDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Depth-first search that checks the view itself and then its children in order, returning the
     * first TextView whose whole text equals `text`, or null; a search for "Intro" does not match
     * a row that reads "Intro · " plus the finish label.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void showsCourseChaptersStateAndExam() {
        // Course 42 before training: the test checks the description, the "Rules" chapter, the
        // go-study label, a hidden training section, and a visible exam section in the
        // finish-training state.
        CourseDetailActivity activity = open(42);
        assertTrue(((TextView) ((ViewGroup) activity.findViewById(R.id.lpdetail_desc)).getChildAt(0)).getText().toString().startsWith("Safety basics"));
        assertNotNull(find(activity.findViewById(R.id.fl_chapter_list), "Rules"));
        assertEquals(activity.getString(R.string.go_study), text(activity, R.id.view_study_btn));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_train).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_exam).getVisibility());
        assertNotNull(find(activity.findViewById(R.id.fl_exam), "Safety quiz"));
        assertEquals(activity.getString(R.string.finish_to_train), text(activity, R.id.tv_exam_state));
    }

    @Test
    public void unknownCourseCloses() {
        // An unknown course makes the screen finish, which ends open's wait through its first
        // condition.
        assertTrue(open(999).isFinishing());
    }

    @Test
    public void withdrawnCourseTellsAndCloses() {
        // `start` is used so the test waits for the dialog itself rather than for open's
        // load-or-finish condition; the screen is checked to finish only after OK.
        CourseDetailActivity activity = start(46);
        dialog("课程已被撤销").findViewById(R.id.dialog_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadOffersRetry() {
        // Set before the screen starts so its first load fails and the empty container offers
        // retry; it is switched back before the retry tap so the reload succeeds.
        Backend.unreachable(true);
        CourseDetailActivity activity = start(42);
        Backend.idleUntil(() -> find(activity.findViewById(R.id.empty_container), activity.getString(R.string.empty_retry)) != null);
        Backend.unreachable(false);
        find(activity.findViewById(R.id.empty_container), activity.getString(R.string.empty_retry)).performClick();
        Backend.idleUntil(() -> find(activity.findViewById(R.id.fl_chapter_list), "Rules") != null);
    }

    @Test
    public void studyOpensFirstNodeAndNodeClickOpensThatNode() {
        CourseDetailActivity activity = open(42);
        activity.findViewById(R.id.view_study_btn).performClick();
        // Study opens the first node, 421, and tapping the "Rules" row opens node 422; each press
        // queues one Intent, and `next` reads them in order.
        assertEquals(421, next(activity, BrowserHomeActivity.class).getLongExtra("node_id", 0));
        find(activity.findViewById(R.id.fl_chapter_list), "Rules").performClick();
        assertEquals(422, next(activity, BrowserHomeActivity.class).getLongExtra("node_id", 0));
    }

    /** The seeded page node studied past its pass time: finished on the server, shown read, Study goes on. */
    @Test
    public void studiedPageNodeIsFinishedOnTheServerAndStudyOpensTheNext() {
        // Written and committed before any screen opens, so the browser screen built below reads
        // this flag as false.
        com.jalvidor.base.common.util.UserPrefs.getInstance().putBoolean("is_first_look_h5_v1", false).commit();
        CourseDetailActivity activity = open(42);
        activity.findViewById(R.id.view_study_btn).performClick();
        ActivityController<BrowserHomeActivity> browser = Robolectric.buildActivity(BrowserHomeActivity.class, next(activity, BrowserHomeActivity.class)).setup();
        // Advances the main looper clock 61 seconds in one-second steps, one second past the 60
        // that the server later records as study_time for node 421.
        for (int i = 0; i < 61; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // The chapter row's label becomes the node name joined to the finish string once the
        // screen has the server's update.
        Backend.idleUntil(() -> find(activity.findViewById(R.id.fl_chapter_list), "Intro · " + activity.getString(R.string.finish)) != null);
        String chapters = Backend.get("plan/7/solution/3/course/42/chapter");
        // The chapter JSON shows node 421 with study_time 60 and is_read true, and it ends with
        // play_node_id 421.
        assertTrue(chapters, chapters.contains("\"node_id\":421,\"node_name\":\"Intro\"") && chapters.contains("\"study_time\":60,\"is_read\":true")
                && chapters.endsWith("\"play_node_id\":421}"));
        // Back finishes the browser; its controller is then destroyed so it does not stay live
        // under the next browser.
        browser.get().onBackPressed();
        assertTrue(browser.get().isFinishing());
        browser.pause().stop().destroy();

        activity.findViewById(R.id.view_study_btn).performClick();
        // With 421 finished, Study moves on to 422; tapping the finished 421 row still opens that
        // node, and its bar reads 60 of 60.
        assertEquals(422, next(activity, BrowserHomeActivity.class).getLongExtra("node_id", 0));
        find(activity.findViewById(R.id.fl_chapter_list), "Intro · " + activity.getString(R.string.finish)).performClick();
        browser = Robolectric.buildActivity(BrowserHomeActivity.class, next(activity, BrowserHomeActivity.class)).setup();
        assertEquals("60' / 60'", text(browser.get(), R.id.bar_text));
        browser.pause().stop().destroy();
    }

    @Test
    public void electiveIsArrangedFromTheChoiceAndStaysArranged() {
        CourseDetailActivity activity = open(43);
        activity.findViewById(R.id.view_study_btn).performClick();
        // On elective course 43, Study first shows a PhotoChooseDialog, which is read as the
        // latest dialog.
        PhotoChooseDialog choice = (PhotoChooseDialog) ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.flt_amble_upload).performClick();
        // The default of true makes the assert fail if the extra is absent, so this checks that
        // the chosen option sends is_preview false.
        assertFalse(next(activity, BrowserHomeActivity.class).getBooleanExtra("is_preview", true));
        // The test waits until is_arranged turns true on this screen.
        Backend.idleUntil(() -> activity.queryInfoData().is_arranged);

        // A fresh screen reads is_arranged back as true, and its Study goes straight to node 431.
        CourseDetailActivity again = open(43);
        assertTrue(again.queryInfoData().is_arranged);
        again.findViewById(R.id.view_study_btn).performClick();
        assertEquals(431, next(again, BrowserHomeActivity.class).getLongExtra("node_id", 0));
    }

    @Test
    public void courseCompletedElsewhereIsConfirmedRewardedCertifiedAndNotAskedAgain() {
        // Course 44 is completed elsewhere: confirming the first dialog leads to the reward
        // dialog, whose message must match reward_message filled with "3.0", 30, 15 and 2 in full,
        // because `dialog` compares the whole text.
        CourseDetailActivity activity = open(44);
        dialog(activity.getString(R.string.congratulation_finish_not_need_learn)).findViewById(R.id.dialog_ok).performClick();
        ConfirmDialog reward = dialog(activity.getString(R.string.reward_message, "3.0", 30, 15, 2));
        // The certificate dialog object exists while the reward is showing, but the certificate
        // itself is not yet shown.
        Backend.idleUntil(() -> activity.getCertDialog() != null);
        assertFalse(activity.getCertDialog().getDialog().isShowing());
        reward.findViewById(R.id.dialog_ok).performClick();  // closing the reward shows the certificate
        Backend.idleUntil(() -> activity.getCertDialog().getDialog().isShowing());
        assertEquals("Certificate of completion", ((TextView) activity.getCertDialog().getDialog().findViewById(R.id.tv_cert_name)).getText().toString());
        // pass_way turns finished, and the study button changes to the learn-more label.
        Backend.idleUntil(() -> activity.queryResEn().pass_way != null && activity.queryResEn().pass_way.is_finished);
        assertEquals(activity.getString(R.string.learn_more), text(activity, R.id.view_study_btn));
        assertTrue(Backend.get("gold/my").contains("\"total\":40"));  // 25 and the reward's 15
        // Reopening course 44 no longer sets need_update_complete_status, the flag behind the
        // completed-elsewhere confirmation.
        assertFalse(open(44).queryInfoData().need_update_complete_status);
    }

    /** Another course's screen, left open behind, made no completion dialog; the completion passes it by. */
    @Test
    public void completionReachesAnotherCourseScreenOpenBehind() {
        CourseDetailActivity behind = open(42);
        // The course 42 controller is taken out of `shown` so the next `start` leaves that screen
        // alive behind course 44's; the test destroys it itself at the end.
        ActivityController<CourseDetailActivity> kept = shown;
        shown = null;
        CourseDetailActivity activity = open(44);
        dialog(activity.getString(R.string.congratulation_finish_not_need_learn)).findViewById(R.id.dialog_ok).performClick();
        // The completion flow runs on course 44's screen, and the screen behind it does not
        // finish.
        dialog(activity.getString(R.string.reward_message, "3.0", 30, 15, 2));
        assertFalse(behind.isFinishing());
        kept.pause().stop().destroy();
    }

    @Test
    public void finishedTrainingPromptsExamOnceAndStudyGoesToPractice() {
        CourseDetailActivity activity = open(45);
        // Course 45 has finished training: confirming the exam prompt opens the exam with quiz_id
        // "902" as a String extra, and Study then shows challenge_suc and opens practice.
        dialog(activity.getString(R.string.course_finish_to_exam_message_tips)).findViewById(R.id.dialog_ok).performClick();
        assertEquals("902", next(activity, ExamDetailActivity.class).getStringExtra("quiz_id"));
        assertEquals(activity.getString(R.string.challenge_suc), text(activity, R.id.view_study_btn));
        activity.findViewById(R.id.view_study_btn).performClick();
        next(activity, CoursePracticeActivity.class);
        activity.findViewById(R.id.fl_exam).performClick();
        // Tapping the exam area opens the exam screen with plan_id 7, the plan the course was
        // launched with.
        assertEquals(7, next(activity, ExamDetailActivity.class).getLongExtra("plan_id", 0));

        CourseDetailActivity again = open(45);
        // getShownDialogs also holds the first screen's dialogs, so a dialog counts as a second
        // prompt only if it is showing and owned by the reopened screen.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && d.getOwnerActivity() == again);
        }
    }

    @Test
    public void examBeforeTrainingIsRefused() {
        CourseDetailActivity activity = open(42);
        // Before training is finished, the exam tap is answered with the please-finish toast.
        activity.findViewById(R.id.fl_exam).performClick();
        assertEquals(activity.getString(R.string.please_finish_course), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedMemoryRoundDisablesStudyAndSetsReminder() {
        CourseDetailActivity activity = open(47);
        // For course 47 the study button turns disabled and shows a countdown of 00:01:30.
        Backend.idleUntil(() -> !activity.findViewById(R.id.view_study_btn).isEnabled());
        assertEquals("Next challenge in 00:01:30", text(activity, R.id.view_study_btn));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Reads the PendingIntent of the next scheduled alarm and the Intent saved in it, whose
        // action names the reminder.
        assertEquals("com.jalvidor.arlm.courseji", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void withoutAStoredFaceTheFaceIsCollectedThenStudyGoesOn() {
        // Turns face recognition on for the user; granting camera, audio and storage up front
        // keeps the face screens from asking for permissions.
        UserInfo.update(new Gson().fromJson("{\"user_id\":\"101\",\"is_open_face_recognition\":true}", UserInfo.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        CourseDetailActivity activity = open(45);
        // Dismissing the exam prompt instead of confirming it queues no exam Intent ahead of the
        // face screens.
        dialog(activity.getString(R.string.course_finish_to_exam_message_tips)).dismiss();
        find(activity.findViewById(R.id.fl_chapter_list), "Pitch").performClick();  // a node tapped before, its face collection left
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The verification Intent from the Pitch tap is consumed here, so the next `next` sees the
        // one that Study starts.
        next(activity, CourseVerificationActivity.class);
        activity.findViewById(R.id.view_study_btn).performClick();
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent collect = next(activity, CourseVerificationActivity.class);
        // The collection started from Study carries type 3.
        assertEquals(3, collect.getIntExtra("type", 0));
        ActivityController<CourseVerificationActivity> collecting = Robolectric.buildActivity(CourseVerificationActivity.class, collect).setup();
        collecting.get().findViewById(R.id.tv_take_photo).performClick();
        // The collecting screen finishes after its photo and starts the validation screen with a
        // face_token extra.
        Backend.idleUntil(collecting.get()::isFinishing);
        Intent check = next(collecting.pause().get(), CourseValidationActivity.class);
        CourseValidationActivity checking = Robolectric.buildActivity(CourseValidationActivity.class, check).setup().get();
        checking.findViewById(R.id.tv_take_photo).performClick();
        Backend.idleUntil(checking::isFinishing);
        // After validation, the server's standard face holds the token that the collection screen
        // passed on, and the course screen then opens practice.
        assertTrue(Backend.get("face_recognition/standard").contains("\"face_token\":\"" + check.getStringExtra("face_token") + "\""));
        next(activity, CoursePracticeActivity.class);
    }

    @Test
    public void offlineWithoutDownloadDoesNotOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, launching through the application shows the network-failure
        // toast and starts no screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CourseDetailActivity.launch(app, 7, 42);
        assertEquals(app.getString(R.string.request_fail_network), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void tipDialogShowsGoldAndLimitsAndAsksForAnAmount() {
        CourseDetailActivity activity = open(42);
        // 100 gold, at most 50 a time and a daily limit of 0, which the dialog shows as no daily
        // limit.
        com.jalvidor.base.common.entity.AwardInfo info = new Gson().fromJson("{\"currentGold\":100,\"eachTimeLimit\":50,\"dailyLimit\":0}",
                com.jalvidor.base.common.entity.AwardInfo.class);
        ConfirmDialog dialog = new com.jalvidor.base.view.AwardDialog().createAwardDialog(activity, info, "topic", 5, 2);
        assertEquals(activity.getString(R.string.total_gold_num, 100), ((TextView) dialog.findViewById(R.id.tv_gold_num)).getText().toString());
        assertEquals("At most 50 a time, no daily limit",
                ((TextView) dialog.findViewById(R.id.tv_award_limit)).getText().toString());
        // Tapping positive with no amount shows the input prompt toast and leaves the dialog open;
        // tapping negative closes it.
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertEquals(activity.getString(R.string.toast_input_award_number), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void overLimitTipIsClearedAndATipLowersTheGoldTheMallShows() {
        CourseDetailActivity activity = open(42);
        com.jalvidor.base.common.entity.AwardInfo info = new Gson().fromJson("{\"currentGold\":25,\"eachTimeLimit\":50,\"dailyLimit\":0}",
                com.jalvidor.base.common.entity.AwardInfo.class);
        // With 25 gold and a per-tip limit of 50, typing 60 disables the positive button at once;
        // after 800 ms the over-limit toast shows, the field is emptied and the button is enabled
        // again.
        ConfirmDialog dialog = new com.jalvidor.base.view.AwardDialog().createAwardDialog(activity, info, "topic", 5, 102);
        TextView input = (TextView) dialog.findViewById(R.id.et_award);
        input.setText("60");
        assertFalse(dialog.findViewById(R.id.dialog_positive).isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        assertEquals(activity.getString(R.string.toast_exceed_each_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertTrue(dialog.findViewById(R.id.dialog_positive).isEnabled());

        input.setText("12");
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Tipping 12 out of 25 leaves 13, which the Backend ledger reports and a freshly built
        // mall screen shows.
        Backend.idleUntil(() -> Backend.get("gold/my").contains("\"total\":13"));
        ExchangeActivity mall = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        Backend.idleUntil(() -> ((TextView) mall.findViewById(R.id.tv_gold_num)).length() > 0);
        assertEquals("13", ((TextView) mall.findViewById(R.id.tv_gold_num)).getText().toString());
    }
}
