/*
 * Exercises the live course detail screen and the tutor assessment flow on Robolectric-built
 * activities. Before each test Backend is reset and logged in with one account. Tests poll with
 * Backend.idleUntil until the loaded data shows up, then click views directly and read the next
 * started intent from the shadow to check navigation. The assessment tests rebuild the screen from
 * the same launch intent to see what the server stored after a submit. The tutor-choosing test
 * passes control by hand between three activities, pausing the first controller while the chooser
 * runs and resuming it afterwards.
 */
package com.jalvidor.base.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.activity.ChousePersonActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.TutorAccessPersonActivity;
import com.jalvidor.base.ui.activity.TutorAccessmentActivity;
import com.jalvidor.base.ui.activity.VodPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A live course's detail (LiveDetailActivity, LiveCatalogAdapter) and a tutor's assessment (TutorAccessmentActivity). */
@RunWith(RobolectricTestRunner.class)
public class TeachingTest {
    @Before
    public void setUp() {
        Backend.url();
        Backend.reset();
        Backend.logIn("alice", "alice123");
    }

    /**
     * Builds the intent that opens course id as a history entry with a fixed title and runs the
     * full setup lifecycle. It returns the activity at once, while its data may still be loading.
     */
    private static LiveDetailActivity live(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
        intent.putExtra(LiveDetailActivity.KEY_ID, id);
        intent.putExtra(LiveDetailActivity.KEY_TITLE, "Live");
        intent.putExtra(LiveDetailActivity.KEY_IS_HISTORY, true);
        return Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
    }

    @Test
    public void liveDetailShowsCourseCertificateAndPlaysRecords() {
        LiveDetailActivity activity = live(301);
        TextView name = (TextView) activity.findViewById(R.id.tv_name);
        // getText returns a CharSequence, so contentEquals compares its characters rather than
        // object identity.
        Backend.idleUntil(() -> "Safe driving in winter".contentEquals(name.getText()));
        Backend.idleUntil(() -> activity.findViewById(R.id.ll_cert).getVisibility() == View.VISIBLE);

        ListView catalog = (ListView) activity.findViewById(R.id.lv_catalog);
        // The row view comes straight from the adapter and is clicked directly, so the list does
        // not have to be laid out.
        View row = catalog.getAdapter().getView(0, null, catalog);
        row.performClick();
        Intent vod = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodPlayActivity.class.getName(), vod.getComponent().getClassName());

        // The play button and a catalog row must both open VodPlayActivity. The row's intent has
        // already been taken from the queue, so this one is read fresh.
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals(VodPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownLiveClosesTheScreen() {
        // The server knows no course with id 999, and the screen must finish itself in response.
        LiveDetailActivity activity = live(999);
        Backend.idleUntil(activity::isFinishing);
    }

    @Test
    public void tutorScoresEveryQuestionAndSubmits() {
        // launch only starts an intent through the application. The test picks that intent up and
        // builds the activity from it, so the screen gets the extras that launch set.
        TutorAccessmentActivity.launch(RuntimeEnvironment.getApplication(), "p1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TutorAccessmentActivity activity = Robolectric.buildActivity(TutorAccessmentActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_audit);
        // The list is counted as ready once it has at least three rows; rows 1 and 2 are the two
        // answer rows filled in below.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        View first = list.getAdapter().getView(1, null, list);
        ((EditText) first.findViewById(R.id.et_answer)).setText("8");
        activity.findViewById(R.id.tv_submit).performClick();
        // With only one answer filled, submit must show the assess_all_input toast rather than a
        // confirmation dialog.
        assertEquals(activity.getString(R.string.assess_all_input), ShadowToast.getTextOfLatestToast());

        View second = list.getAdapter().getView(2, null, list);
        ((EditText) second.findViewById(R.id.et_answer)).setText("9");
        activity.findViewById(R.id.tv_submit).performClick();
        // Once both answers are filled, submit shows a ConfirmDialog, and its OK button sends the
        // scores, after which the screen finishes.
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        Backend.idleUntil(activity::isFinishing);

        // Rebuilding from the same intent reloads the task from the server. The shown score must
        // include 17, the sum of 8 and 9.
        TutorAccessmentActivity again = Robolectric.buildActivity(TutorAccessmentActivity.class, intent).setup().get();
        TextView score = (TextView) again.findViewById(R.id.tv_score);
        Backend.idleUntil(() -> score.getVisibility() == View.VISIBLE);
        assertTrue(score.getText().toString().contains("17"));
    }

    @Test
    public void assessedTaskWithoutATotalIsShownLocked() {
        // Task p3 is already assessed: submit is hidden and the score shown, even though no total
        // was entered on this screen.
        TutorAccessmentActivity.launch(RuntimeEnvironment.getApplication(), "p3");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TutorAccessmentActivity activity = Robolectric.buildActivity(TutorAccessmentActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_audit);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_submit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_score).getVisibility());
    }

    /**
     * The person list wraps its adapter in a HeaderViewListAdapter because of the footer. Counting
     * the wrapped adapter gives people only, so the counts 10, 20 and 3 below leave the footer
     * out.
     */
    private static ListAdapter people(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void staffChoosesATutorAndTheAssessmentShowsTheChoice() {
        Backend.logIn("bob", "bob12345");
        // Opened under a second account, the screen shows the choose-tutor link once its data has
        // loaded.
        TutorAccessmentActivity.launch(RuntimeEnvironment.getApplication(), false, "22", "11", "102");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TutorAccessmentActivity> screen = Robolectric.buildActivity(TutorAccessmentActivity.class, intent).setup();
        View choose = screen.get().findViewById(R.id.tv_chouse_tutor);
        Backend.idleUntil(() -> choose.getVisibility() == View.VISIBLE);
        choose.performClick();
        Intent chooserIntent = shadowOf(screen.get()).getNextStartedActivity();
        // Pausing the first screen before building the chooser matches leaving it, and makes the
        // later resume reload its state.
        screen.pause();

        ChousePersonActivity chooser = Robolectric.buildActivity(ChousePersonActivity.class, chooserIntent).setup().get();
        assertEquals(chooser.getString(R.string.choose_tutor), chooser.getTitle().toString());
        ListView list = (ListView) chooser.findViewById(R.id.lv_person);
        Backend.idleUntil(() -> people(list).getCount() == 10);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();  // the footer: load more
        // Clicking the footer loads a second page, growing the list from 10 to 20 people.
        Backend.idleUntil(() -> people(list).getCount() == 20);
        EditText search = (EditText) chooser.findViewById(R.id.et_search);
        search.setText("zhang");
        // The search runs on the IME search action rather than on text change, and leaves 3
        // matches.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idleUntil(() -> people(list).getCount() == 3);
        View nick = people(list).getView(1, null, list);
        assertEquals("Nick Zhang", ((TextView) nick.findViewById(R.id.contact_name)).getText().toString());
        // Checking a person and pressing the title bar's right button confirms the choice, after
        // which the chooser finishes.
        nick.findViewById(R.id.contact_listview_child_cell_CB).performClick();
        chooser.findViewById(R.id.titlebar_right).performClick();
        Backend.idleUntil(chooser::isFinishing);

        // After resume, the choose link must hide and the link to view the tutor's assessment must
        // appear, which shows the choice was saved.
        screen.resume();
        View look = screen.get().findViewById(R.id.tv_look_tutor_accessment);
        Backend.idleUntil(() -> choose.getVisibility() == View.GONE && look.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // not a double click of the earlier one
        look.performClick();
        TutorAccessPersonActivity tutors = Robolectric.buildActivity(TutorAccessPersonActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        ListView assessors = (ListView) tutors.findViewById(R.id.lv_person);
        // Exactly one assessor must be listed, and it is the person chosen above.
        Backend.idleUntil(() -> assessors.getCount() == 1);
        assertEquals("Nick Zhang", ((TextView) assessors.getAdapter().getView(0, null, assessors).findViewById(R.id.contact_name)).getText().toString());
    }
}
