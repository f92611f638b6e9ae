/*
 * Robolectric tests drive the exam screens against the test Backend. Each test logs a user in,
 * builds an activity from an Intent whose extras pick the plan, solution, quiz or record, and
 * waits with Backend.idleUntil for the asynchronous loads before it asserts on views, started
 * Intents, dialogs and toasts. The WebView exam screens are followed through lastUrl, which reads
 * the last URL the embedded page loaded. That includes the javascript: calls the activity makes
 * into the page, so initPage and callback traffic can be checked as plain strings. Multi-screen
 * flows feed each started Intent, or result, into the next screen by hand.
 */
package com.jalvidor.base.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExamGestureTipActivity;
import com.jalvidor.base.ui.activity.ExamRecordActivity;
import com.jalvidor.base.ui.activity.ExamWebActivity;
import com.jalvidor.base.ui.activity.InspectionRecordActivity;
import com.jalvidor.base.ui.activity.VodPlayActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Exam records (best score, ranking, certificate), the exam and review pages, inspection records. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state that Backend.url and
        // Backend.reset leave.
        Backend.url();
        Backend.reset();
    }

    /**
     * Solution 302 and plan 301 are fixed, so only the quiz id varies between tests. setup() takes
     * the activity through create, start and resume, so its record load has already begun when it
     * is returned. Callers wait on the adapter count before reading any rows.
     */
    private static ExamRecordActivity records(String quizId, boolean hasPostBestScore) {
        Intent intent = new Intent().putExtra("quiz_id", quizId).putExtra("solution_id", "302").putExtra("plan_id", "301")
                .putExtra("exam_name", "Safety basics").putExtra("plan_name", "Safety plan").putExtra("has_post_best_score", hasPostBestScore);
        return Robolectric.buildActivity(ExamRecordActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * Depth-first, pre-order search that returns the first view, the root included, that is an
     * instance of type, or null when no view under root is one.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String lastUrl(Activity activity) {
        // The X5 WebView is located inside the decor view. Its getView() gives the platform
        // WebView, whose Robolectric shadow remembers the last loadUrl argument, including
        // javascript: URLs.
        WebView web = (WebView) find(activity.getWindow().getDecorView(), WebView.class);
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /** The last dialog showing that has this view. */
    private static android.app.Dialog shownWith(int id) {
        // The loop keeps overwriting found, so the last matching dialog in the shown list wins.
        // Dismissed dialogs are skipped through isShowing.
        android.app.Dialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                found = d;
            }
        }
        return found;
    }

    public static class ResultSubscriber {
        EventMessage<?> got;

        @Subscribe
        public void on(EventMessage<String> message) {
            got = message;
        }
    }

    @Test
    public void recordsListNewestFirstAndRowOpensReview() {
        Backend.logIn("alice", "alice123");
        ExamRecordActivity activity = records("303", true);
        ListView list = list(activity);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 4);  // header, 2 records, footer
        // Position 1 is the first record after the header row. It shows score 100, and clicking it
        // must open that same record, id "2", as a review.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(activity.getString(R.string.exam_record_score, 100f), ((TextView) row.findViewById(android.R.id.text1)).getText());
        list.performItemClick(row, 1, 0);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamWebActivity.class.getName(), review.getComponent().getClassName());
        // is_history true is the extra that puts ExamWebActivity into review mode; see the exam
        // helper below.
        assertTrue(review.getBooleanExtra("is_history", false));
        assertEquals("2", review.getStringExtra(ExamWebActivity.KEY_ID_RECORD));
    }

    @Test
    public void submitBestScoreShowsRankAndCertificate() {
        Backend.logIn("alice", "alice123");
        ExamRecordActivity activity = records("303", false);
        // The submit-best-score button sits in the title bar. It is taken before the load so its
        // visibility can be checked once the post is done.
        View submit = activity.findViewById(R.id.titlebar_right);
        Backend.idleUntil(() -> list(activity).getAdapter().getCount() == 4);
        // Submitting first asks for confirmation. Only the dialog's OK button sends the best
        // score.
        submit.performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        // The expected own-rank line, formatted with rank 1 and score 100.
        String mine = activity.getString(R.string.exam_rank_mine, 1, 100f);
        // Posting opens two dialogs, a certificate and a ranking. The wait holds until both are
        // showing and the ranking text includes the user's own line.
        Backend.idleUntil(() -> shownWith(R.id.tv_cert_name) != null && shownWith(R.id.dialog_content) != null
                && ((TextView) shownWith(R.id.dialog_content).findViewById(R.id.dialog_content)).getText().toString().contains(mine));
        assertEquals(View.GONE, submit.getVisibility());
        String rank = ((TextView) shownWith(R.id.dialog_content).findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(rank, rank.contains("Bob Li"));
        assertEquals("Safety basics", ((TextView) shownWith(R.id.tv_cert_name).findViewById(R.id.tv_cert_name)).getText());

        // A fresh screen for the same quiz, after the post above. Its submit button now only shows
        // the already-posted hint as a toast.
        ExamRecordActivity again = records("303", false);
        Backend.idleUntil(() -> list(again).getAdapter().getCount() == 4);
        again.findViewById(R.id.titlebar_right).performClick();
        assertEquals(again.getString(R.string.exam_post_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRecordsHidesSubmitAndFailureOffersRetry() {
        // carol has no records for quiz 303. With nothing to post, the submit button ends hidden.
        Backend.logIn("carol", "carol123");
        ExamRecordActivity activity = records("303", false);
        Backend.idleUntil(() -> activity.findViewById(R.id.titlebar_right).getVisibility() == View.GONE);

        // Quiz 999 is unknown to the backend. The failed load leaves the empty container's last
        // child, cast as a TextView, showing the retry text.
        ExamRecordActivity unknown = records("999", true);
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) unknown.findViewById(R.id.layout_empty);
        View state = empty.getChildAt(empty.getChildCount() - 1);
        Backend.idleUntil(() -> ((TextView) state).getText().toString().equals(unknown.getString(R.string.empty_retry)));
        // An empty quiz id makes the activity finish during setup, without any wait.
        assertTrue(records("", true).isFinishing());
    }

    /**
     * history selects the review page and record; ver selects the EventBus posting of the result
     * that errorResultStaysAndVerPostsTheResult checks.
     */
    private static ExamWebActivity exam(boolean history, boolean ver) {
        Intent intent = new Intent().putExtra(ExamWebActivity.KEY_ID_PLAN, "301").putExtra(ExamWebActivity.KEY_ID_SOLUTION, "302")
                .putExtra(ExamWebActivity.KEY_ID_QUIZ, "303").putExtra(ExamWebActivity.KEY_ID_RECORD, "2")
                .putExtra("is_history", history).putExtra("is_ver", ver);
        return Robolectric.buildActivity(ExamWebActivity.class, intent).setup().get();
    }

    @Test
    public void takingAnExamSubmitsAnswersAndReturnsTheResult() {
        Backend.logIn("bob", "bob12345");
        // Clears the first-open flag so the gesture tip is skipped and the exam page starts
        // loading at once; compare firstExamShowsTheTipBeforeTheExamStarts.
        ExamWebActivity.setIsFirstOpenFalse();
        ExamWebActivity activity = exam(false, false);
        assertEquals(ExamWebActivity.URL_EXAM, lastUrl(activity));
        // Robolectric runs no page, so page-finished is fired by hand. The activity answers by
        // calling initPage with the plan, exam and solution ids as a JSON string.
        activity.onPageFinishedEvent(null, ExamWebActivity.URL_EXAM);
        assertEquals("javascript:initPage('{\"plan_id\":\"301\",\"exam_id\":\"303\",\"solution_id\":\"302\"}')", lastUrl(activity));

        // While locked, a back press asks the page to submit instead of leaving, so the activity
        // stays open.
        activity.lock();  // the page, once the questions show
        activity.onBackPressed();
        assertEquals("javascript:submit()", lastUrl(activity));
        assertFalse(activity.isFinishing());
        // Simulates the page's bridge call: method, JSON arguments, the JavaScript callback to
        // answer, and the API path. Answers A and A on quiz 303 score 100.
        activity.app_call("submit", "{\"answers\":{\"1\":\"A\",\"2\":\"A\"}}", "onSubmitted", "plan/301/solution/302/quiz/303/record");
        Backend.idleUntil(() -> lastUrl(activity).startsWith("javascript:onSubmitted("));
        // The score sits in a JSON string quoted inside the JavaScript call, hence the escaped
        // quotes.
        assertTrue(lastUrl(activity), lastUrl(activity).contains("\\\"score\\\":100.0"));
        activity.unlock();
        // After unlock, a JSON result finishes the activity with RESULT_OK and hands back the same
        // text in the "data" extra.
        activity.result("{\"score\":100.0}");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"score\":100.0}", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void errorResultStaysAndVerPostsTheResult() {
        ExamWebActivity.setIsFirstOpenFalse();
        ExamWebActivity activity = exam(false, false);
        // The result "error" leaves the activity open and its result code at RESULT_CANCELED.
        activity.result("error");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());

        // The default EventBus is process-wide. The subscriber is unregistered in finally so it
        // cannot outlive this call, even if result throws.
        ResultSubscriber subscriber = new ResultSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            exam(false, true).result("passed");
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // In ver mode the result goes out as an EventMessage with code 6, carrying the result text
        // as its data.
        assertEquals(6, subscriber.got.code);
        assertEquals("passed", subscriber.got.data);
    }

    @Test
    public void firstExamShowsTheTipBeforeTheExamStarts() {
        // Without setIsFirstOpenFalse, the first open starts ExamGestureTipActivity for a result.
        // A page-finished event then calls no initPage, so the last URL is still the page itself.
        ExamWebActivity activity = exam(false, false);
        Intent tip = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ExamGestureTipActivity.class.getName(), tip.getComponent().getClassName());
        activity.onPageFinishedEvent(null, ExamWebActivity.URL_EXAM);
        assertEquals(ExamWebActivity.URL_EXAM, lastUrl(activity));

        ExamGestureTipActivity tipActivity = Robolectric.buildActivity(ExamGestureTipActivity.class, tip).setup().get();
        // Tapping the tip sets RESULT_OK and clears the first-open flag. Passing that result back
        // to the exam activity is what finally runs initPage.
        tipActivity.findViewById(R.id.tv_exam_gesture_tip).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tipActivity).getResultCode());
        assertFalse(ExamWebActivity.isFirstOpen());
        shadowOf(activity).receiveResult(tip, Activity.RESULT_OK, null);
        assertTrue(lastUrl(activity).startsWith("javascript:initPage("));
    }

    @Test
    public void reviewLoadsTheReviewPageWithTheRecord() {
        Backend.logIn("alice", "alice123");
        ExamWebActivity.setIsFirstOpenFalse();
        ExamWebActivity activity = exam(true, false);
        // Review mode loads the history page under the review title. Its initPage arguments also
        // carry the record id "2".
        assertEquals(ExamWebActivity.URL_EXAM_HISTORY, lastUrl(activity));
        assertEquals(activity.getString(R.string.exam_review), activity.getTitle().toString());
        activity.onPageFinishedEvent(null, ExamWebActivity.URL_EXAM_HISTORY);
        assertTrue(lastUrl(activity).contains("\"record_id\":\"2\""));
        // Empty arguments fetch record 2. The callback's arguments contain a bare true between
        // commas, the same marker the course test uses to find the payload.
        activity.app_call("record", "", "onRecord", "plan/301/solution/302/quiz/303/record/2");
        Backend.idleUntil(() -> lastUrl(activity).startsWith("javascript:onRecord("));
        assertTrue(lastUrl(activity).contains(",true,"));
    }

    @Test
    public void courseExamIsTakenScoredAndListedInTheRecords() throws Exception {
        Backend.logInWithUserInfo("alice", "alice123");
        ExamWebActivity.setIsFirstOpenFalse();
        // A bare host activity only serves as the starting context for
        // CourseDetailActivity.launch. The Intent it starts is then built for real.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailActivity.launch(host, 7, 3, 45);
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Backend.idleUntil(() -> course.queryResEn() != null && course.queryResEn().pass_way != null);
        course.findViewById(R.id.fl_exam).performClick();
        ExamDetailActivity detail = Robolectric.buildActivity(ExamDetailActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        Backend.idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_exam_name)).getText().toString().equals("Sales exam"));

        detail.findViewById(R.id.tv_exam_start).performClick();
        ShadowActivity.IntentForResult take = shadowOf(detail).getNextStartedActivityForResult();
        // The detail screen starts the exam for a result with request code 1000. The same intent
        // and the exam's result are later handed back to it.
        assertEquals(1000, take.requestCode);
        ExamWebActivity exam = Robolectric.buildActivity(ExamWebActivity.class, take.intent).setup().get();
        // Answers A then B on quiz 902 score 50, as the detail and record screens show afterwards.
        exam.app_call("submit", "{\"answers\":{\"1\":\"A\",\"2\":\"B\"}}", "onSubmitted", "plan/7/solution/3/quiz/902/record");
        Backend.idleUntil(() -> lastUrl(exam).startsWith("javascript:onSubmitted("));
        String answer = lastUrl(exam);
        // Takes the text after ",true," up to just before the closing parenthesis. For
        // javascript:onSubmitted(x,true,"{...}"), indexOf + 6 is the first character after that
        // comma and length() - 1 drops the ')'. JSONTokener then unquotes the JavaScript string
        // literal into the result JSON passed to result().
        exam.result((String) new JSONTokener(answer.substring(answer.indexOf(",true,") + 6, answer.length() - 1)).nextValue());
        // Robolectric does not route results between activities built separately, so the exam's
        // code and data are delivered to the detail screen here.
        shadowOf(detail).receiveResult(take.intent, shadowOf(exam).getResultCode(), shadowOf(exam).getResultIntent());
        assertEquals(detail.getString(R.string.exam_record_score, 50f), ((TextView) detail.findViewById(R.id.tv_exam_score)).getText().toString());

        detail.findViewById(R.id.tv_exam_record).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        // Records opened from the course detail screen carry has_post_best_score false.
        assertFalse(open.getBooleanExtra("has_post_best_score", true));
        ExamRecordActivity records = Robolectric.buildActivity(ExamRecordActivity.class, open).setup().get();
        ListView list = list(records);
        Backend.idleUntil(() -> list.getAdapter().getCount() == 3);  // header, this attempt, footer
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(records.getString(R.string.exam_record_score, 50f), ((TextView) row.findViewById(android.R.id.text1)).getText());
    }

    /**
     * is_func_enable decides whether the record screen shows the loaded title and export button;
     * see the plain case below.
     */
    private static InspectionRecordActivity inspection(int id, boolean funcEnabled) {
        Intent intent = new Intent().putExtra("id", id).putExtra("is_func_enable", funcEnabled);
        return Robolectric.buildActivity(InspectionRecordActivity.class, intent).setup().get();
    }

    /**
     * One test: the export folder (FILE_PATH) is fixed when the class loads, and each Robolectric
     * test has its own storage.
     */
    @Test
    public void inspectionRecordShowsItemsExportsAndReplays() throws Exception {
        Backend.logIn("alice", "alice123");
        InspectionRecordActivity activity = inspection(12, true);
        ListView list = (ListView) activity.findViewById(R.id.lv);
        Backend.idleUntil(() -> list.getAdapter() != null);
        // Record 12 has two items and is titled from its loaded data.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Counter service check", ((TextView) activity.findViewById(R.id.title)).getText());

        activity.findViewById(R.id.iv_export).performClick();
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The export is saved under FILE_PATH as "<title>-<id>.xlsx". The test reads its bytes as
        // UTF-8 and looks for a tab-separated "Greeting" row with 9.
        File file = new File(InspectionRecordActivity.FILE_PATH + "Counter service check-12.xlsx");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Greeting\t9"));

        activity.findViewById(R.id.iv_replay).performClick();
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent replay = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodPlayActivity.class.getName(), replay.getComponent().getClassName());
        // Replay opens the video player with the record's session id and catalog id.
        assertEquals(9301L, replay.getLongExtra("id", 0));
        assertEquals(9302L, replay.getLongExtra("catalog_id", 0));

        InspectionRecordActivity plain = inspection(13, false);
        // With the function off, the title stays the default evaluate_result and export is
        // invisible. Both are checked right after setup, without a wait.
        assertEquals(plain.getString(R.string.evaluate_result), ((TextView) plain.findViewById(R.id.title)).getText());
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.iv_export).getVisibility());

        // Record 13 has no replay, so tapping replay only toasts no_replay_now. getString is taken
        // from activity, and any context gives the same text.
        InspectionRecordActivity noReplay = inspection(13, true);
        Backend.idleUntil(() -> ((ListView) noReplay.findViewById(R.id.lv)).getAdapter() != null);
        noReplay.findViewById(R.id.iv_replay).performClick();
        Backend.idleUntil(() -> activity.getString(R.string.no_replay_now).equals(ShadowToast.getTextOfLatestToast()));

        InspectionRecordActivity noSession = inspection(14, true);  // its live has no sessions
        Backend.idleUntil(() -> ((ListView) noSession.findViewById(R.id.lv)).getAdapter() != null);
        // Cleared so the wait below cannot be satisfied by the toast left over from the previous
        // case.
        ShadowToast.reset();
        noSession.findViewById(R.id.iv_replay).performClick();
        Backend.idleUntil(() -> activity.getString(R.string.no_replay_now).equals(ShadowToast.getTextOfLatestToast()));

        InspectionRecordActivity missing = inspection(99, true);
        Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());  // the failed load takes its progress down
        missing.findViewById(R.id.iv_export).performClick();
        // With no record loaded, export fails with this literal toast text.
        Backend.idleUntil(() -> "下载失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
