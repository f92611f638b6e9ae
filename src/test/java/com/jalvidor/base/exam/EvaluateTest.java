/*
 * Robolectric tests of the evaluation list, the evaluation form and the activity information form,
 * each screen built directly from an Intent with extras. setUp only resets the Backend; each test
 * logs in itself, because the results differ by account. Helpers read list rows through the
 * adapter, the empty container's last child as its state text, and the form's rating rows. Tests
 * then wait on the Backend, tap views and check rows, dialogs, toasts and the gold ledger.
 */
package com.jalvidor.base.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.ui.activity.CourseEvaluateActivity;
import com.jalvidor.base.ui.activity.CourseEvaluateAddActivity;
import com.jalvidor.base.ui.activity.InfoConfirmActivity;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ActivityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Course evaluations (list, paging, the user's own first, writing one) and the activity information form. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {
    @Before
    public void setUp() {
        Backend.url();
        Backend.reset();
    }

    private static CourseEvaluateActivity evaluations(String courseId, CourseEvaluateEn mine) {
        // course_id goes as a String; add_self_evaluate is the user's new evaluation and may be
        // null.
        Intent intent = new Intent().putExtra("course_id", courseId).putExtra("add_self_evaluate", mine);
        return Robolectric.buildActivity(CourseEvaluateActivity.class, intent).setup().get();
    }

    private static ListAdapter rows(Activity activity) {
        return ((ListView) activity.findViewById(R.id.lv_course_evaluate_list)).getAdapter();
    }

    private static String content(Activity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.lv_course_evaluate_list);
        // Adapter position 0 is the header, so row 0 is read at position 1; text2 holds the
        // evaluation text.
        return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(android.R.id.text2)).getText().toString();
    }

    private static String state(EmptyEmbeddedContainer container) {
        // The container's last child holds its state text, and it is also the view the retry test
        // taps.
        return ((TextView) container.getChildAt(container.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void evaluationsPageByTwentyNewestFirst() {
        Backend.logIn("alice", "alice123");
        CourseEvaluateActivity activity = evaluations("101", null);
        Backend.idleUntil(() -> rows(activity).getCount() == 22);  // header, 20, footer
        // Newest first: course 101's first page of 20 starts at note 21; load-more adds one row,
        // so note 1 is row index 20.
        assertEquals("Useful course, note 21", content(activity, 0));
        ListView list = (ListView) activity.findViewById(R.id.lv_course_evaluate_list);
        list.getAdapter().getView(21, null, list).performClick();  // the load-more footer
        Backend.idleUntil(() -> rows(activity).getCount() == 23);
        assertEquals("Useful course, note 1", content(activity, 20));
    }

    @Test
    public void ownNewEvaluationFirstUnlessTheListHasOne() {
        CourseEvaluateEn mine = new CourseEvaluateEn();
        mine.setContent("Mine");
        Backend.logIn("alice", "alice123");
        CourseEvaluateActivity activity = evaluations("101", mine);
        // The passed evaluation is put on top: header, that evaluation, 20 rows and the footer
        // make 23.
        Backend.idleUntil(() -> rows(activity).getCount() == 23);
        assertEquals("Mine", content(activity, 0));

        Backend.logIn("bob", "bob12345");
        CourseEvaluateActivity bobs = evaluations("101", mine);
        Backend.idleUntil(() -> rows(bobs).getCount() == 22);
        // For the second account the server list already holds one of its evaluations, so nothing
        // is added and the count stays at 22.
        assertEquals("Useful course, note 21", content(bobs, 0));
    }

    @Test
    public void noEvaluationsOrFailureThenRetry() {
        Backend.logIn("alice", "alice123");
        CourseEvaluateActivity none = evaluations("102", null);
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) none.findViewById(R.id.empty_container);
        // Course 102 has no evaluations, so the container shows the no-data text.
        Backend.idleUntil(() -> state(empty).equals(none.getString(R.string.empty_no_data)));

        // The failed first load shows retry; the Backend is reachable again before the tap, so the
        // reload fills the list.
        Backend.unreachable(true);
        CourseEvaluateActivity failed = evaluations("101", null);
        EmptyEmbeddedContainer retry = (EmptyEmbeddedContainer) failed.findViewById(R.id.empty_container);
        Backend.idleUntil(() -> state(retry).equals(failed.getString(R.string.empty_retry)));
        Backend.unreachable(false);
        retry.getChildAt(retry.getChildCount() - 1).performClick();
        Backend.idleUntil(() -> rows(failed).getCount() == 22);
    }

    private static CourseEvaluateAddActivity write(long courseId) {
        CourseInfoEn course = new CourseInfoEn();
        // Only the course id is set on the course passed to the form.
        course.setCourse_id(courseId);
        return Robolectric.buildActivity(CourseEvaluateAddActivity.class, new Intent().putExtra("course_info", course)).setup().get();
    }

    private static LinearLayout dimensions(Activity activity) {
        return (LinearLayout) activity.findViewById(R.id.tl_rating_dimens);
    }

    private static void rate(Activity activity, float stars) {
        // Sets the same rating on every dimension row; the template used here has two rows.
        for (int i = 0; i < dimensions(activity).getChildCount(); i++) {
            ((RatingBar) dimensions(activity).getChildAt(i).findViewById(R.id.overall_evaluate_star)).setRating(stars);
        }
    }

    private static String lastDialogMessage() {
        // Casts the latest dialog to ConfirmDialog, which is what the form's refusals are shown
        // in.
        return ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString();
    }

    @Test
    public void writingAnEvaluationRewardsAndListsItFirst() {
        Backend.logIn("alice", "alice123");
        CourseEvaluateAddActivity activity = write(101);
        Backend.idleUntil(() -> dimensions(activity).getChildCount() == 2);
        LinearLayout content = (LinearLayout) dimensions(activity).getChildAt(0);
        // The first dimension is labelled "Content:" and rates out of 5.
        assertEquals("Content:", ((TextView) content.findViewById(R.id.overall_evaluate_label)).getText().toString());
        assertEquals(5, ((RatingBar) content.findViewById(R.id.overall_evaluate_star)).getNumStars());

        ((EditText) activity.findViewById(R.id.et_evaluate)).setText("Clear examples, good pace");
        rate(activity, 4);
        activity.findViewById(R.id.titlebar_right).performClick();
        Backend.idleUntil(activity::isFinishing);
        // Submitting finishes the form with a reward toast of 5 and 10, adds the gold to the
        // ledger and starts the evaluation list.
        assertEquals(activity.getString(R.string.get_reward, "5", "10"), ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.get("gold/my").contains("\"total\":30"));  // the reward's gold in the ledger
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseEvaluateActivity.class.getName(), list.getComponent().getClassName());

        CourseEvaluateActivity shown = Robolectric.buildActivity(CourseEvaluateActivity.class, list).setup().get();
        Backend.idleUntil(() -> rows(shown).getCount() == 22);  // the server's own entry, not a second copy
        assertEquals("Clear examples, good pace", content(shown, 0));
    }

    @Test
    public void submitIsRefusedUntilTheEvaluationIsComplete() {
        Backend.logIn("alice", "alice123");
        CourseEvaluateAddActivity activity = write(101);
        Backend.idleUntil(() -> dimensions(activity).getChildCount() == 2);
        EditText text = (EditText) activity.findViewById(R.id.et_evaluate);
        View submit = activity.findViewById(R.id.titlebar_right);
        text.setText("Too short");
        submit.performClick();
        // "Too short" has 9 characters, under the minimum of 10, so the form refuses with that
        // message.
        assertEquals(String.format(activity.getString(R.string.evaluation_no_less_than), 10), lastDialogMessage());
        text.setText("Long enough but unrated");
        submit.performClick();
        // "Long enough but unrated" passes the length check but has no stars yet.
        assertEquals(activity.getString(R.string.must_evaluate_star), lastDialogMessage());

        rate(activity, 3);
        text.setText("A stupid long course");
        submit.performClick();
        // The second tap lands while the first commit is still pending, which gives the committing
        // toast.
        submit.performClick();
        assertEquals(activity.getString(R.string.committing_evaluation), ShadowToast.getTextOfLatestToast());
        // The server refuses the text; the form replaces it with the masked version and stays
        // open.
        Backend.idleUntil(() -> text.getText().toString().equals("A *** long course"));
        assertFalse(activity.isFinishing());
        text.setText("A f**k long course");  // a word the server names, taken as written
        submit.performClick();
        Backend.idleUntil(() -> text.getText().toString().equals("A *** long course"));

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longText.append('x');
        }
        // 300 characters are cut to 255, and the limit toast shows.
        text.setText(longText);
        assertEquals(255, text.getText().length());
        assertEquals(activity.getString(R.string.toast_evaluate_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCourseHasNoTemplate() {
        Backend.logIn("alice", "alice123");
        CourseEvaluateAddActivity activity = write(999);
        EmptyEmbeddedContainer empty = (EmptyEmbeddedContainer) activity.findViewById(R.id.empty_container);
        // Course 999 has no template, so the form shows the no-data state.
        Backend.idleUntil(() -> state(empty).equals(activity.getString(R.string.empty_no_data)));
    }

    private static InfoConfirmActivity info(int activityId, String sign) {
        // activity_id goes as an int and sign as a String.
        Intent intent = new Intent().putExtra("activity_id", activityId).putExtra("sign", sign);
        return Robolectric.buildActivity(InfoConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void confirmingAnActivityCommitsTheRemark() {
        Backend.logIn("alice", "alice123");
        InfoConfirmActivity activity = info(7, "sign-7-u1");
        TextView time = (TextView) activity.findViewById(R.id.tv_activity_time);
        TextView phone = (TextView) activity.findViewById(R.id.tv_bound_phone);
        Backend.idleUntil(() -> time.getText().length() > 0 && phone.getText().length() > 0);
        assertEquals("2026-01-01 09:00 to 2026-01-31 18:00", time.getText().toString());
        assertEquals("Spring lottery: leave your address for the prize.", ((TextView) activity.findViewById(R.id.tv_activity_info)).getText().toString());
        assertEquals(activity.getString(R.string.not_bound), phone.getText().toString());

        EditText remark = (EditText) activity.findViewById(R.id.et_remark);
        View confirm = activity.findViewById(R.id.btn_confirm);
        // 201 copies of 'x', one more than 200, so the counter reads 201/200.
        remark.setText(new String(new char[201]).replace('\0', 'x'));
        assertEquals("201/200", ((TextView) activity.findViewById(R.id.tv_word_remain)).getText().toString());
        confirm.performClick();
        // With the agreement box unticked the form refuses on that first; once it is ticked, the
        // 200-character limit is what refuses.
        assertEquals(activity.getString(R.string.agree_check), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cb_agree).performClick();
        confirm.performClick();
        assertEquals(activity.getString(R.string.hint_weibo_content_limit, 200), ShadowToast.getTextOfLatestToast());
        remark.setText("Room 301, building B");
        confirm.performClick();
        // A short remark commits, and the form finishes with the success toast.
        Backend.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActivityMissingFromTheListLeavesItsTimeEmpty() {
        Backend.logIn("alice", "alice123");
        // Stays null until the callback runs, so the wait can tell an unanswered request from a
        // failed one.
        Boolean[] listed = new Boolean[1];
        ManagerRegistry.addObserver(new AccountObserver() {
            @Override
            public void respGetActivityList(boolean success, List<ActivityInfo> ret) {
                listed[0] = success;
            }
        });
        // Activity 99 is not in the list the server returns; the list call still succeeds and the
        // time view stays empty.
        InfoConfirmActivity activity = info(99, "sign-99");
        Backend.idleUntil(() -> listed[0] != null);
        assertTrue(listed[0]);
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_activity_time)).getText().toString());
    }

    @Test
    public void refusedCommitStaysAndBackAsksBeforeLeaving() {
        Backend.logIn("bob", "bob12345");
        // With sign "forged" on activity 8, the info line shows no_activity_info while the bound
        // phone still loads.
        InfoConfirmActivity activity = info(8, "forged");
        TextView info = (TextView) activity.findViewById(R.id.tv_activity_info);
        TextView phone = (TextView) activity.findViewById(R.id.tv_bound_phone);
        Backend.idleUntil(() -> info.getText().length() > 0 && phone.getText().length() > 0);
        assertEquals(activity.getString(R.string.no_activity_info), info.getText().toString());
        assertEquals("13800000001", phone.getText().toString());

        Boolean[] committed = new Boolean[1];
        ManagerRegistry.addObserver(new AccountObserver() {  // after the screen's own listener
            @Override
            public void respCommitInfo(boolean success) {
                committed[0] = success;
            }
        });
        activity.findViewById(R.id.cb_agree).performClick();
        // Cleared so the null check below shows that the refused commit gave no toast.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_confirm).performClick();
        Backend.idleUntil(() -> committed[0] != null);
        assertFalse(committed[0]);
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Back does not leave at once; confirming the dialog finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
