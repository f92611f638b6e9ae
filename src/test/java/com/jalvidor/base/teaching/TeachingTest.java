package com.jalvidor.base.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.TutorAccessmentActivity;
import com.jalvidor.base.ui.activity.VodPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A live course's detail (LiveDetailActivity, LiveCatalogAdapter) and a tutor's assessment (TutorAccessmentActivity). */
@RunWith(RobolectricTestRunner.class)
public class TeachingTest {
    @Before
    public void setUp() {
        Backend.url();
        Backend.reset();
        Backend.logIn("alice", "alice123");
    }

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
        Backend.idleUntil(() -> "Safe driving in winter".contentEquals(name.getText()));
        Backend.idleUntil(() -> activity.findViewById(R.id.ll_cert).getVisibility() == View.VISIBLE);

        ListView catalog = (ListView) activity.findViewById(R.id.lv_catalog);
        View row = catalog.getAdapter().getView(0, null, catalog);
        row.performClick();
        Intent vod = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodPlayActivity.class.getName(), vod.getComponent().getClassName());

        activity.findViewById(R.id.btn_play).performClick();
        assertEquals(VodPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownLiveClosesTheScreen() {
        LiveDetailActivity activity = live(999);
        Backend.idleUntil(activity::isFinishing);
    }

    @Test
    public void tutorScoresEveryQuestionAndSubmits() {
        TutorAccessmentActivity.launch(RuntimeEnvironment.getApplication(), "p1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TutorAccessmentActivity activity = Robolectric.buildActivity(TutorAccessmentActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_audit);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        View first = list.getAdapter().getView(1, null, list);
        ((EditText) first.findViewById(R.id.et_answer)).setText("8");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.assess_all_input), ShadowToast.getTextOfLatestToast());

        View second = list.getAdapter().getView(2, null, list);
        ((EditText) second.findViewById(R.id.et_answer)).setText("9");
        activity.findViewById(R.id.tv_submit).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        Backend.idleUntil(activity::isFinishing);

        TutorAccessmentActivity again = Robolectric.buildActivity(TutorAccessmentActivity.class, intent).setup().get();
        TextView score = (TextView) again.findViewById(R.id.tv_score);
        Backend.idleUntil(() -> score.getVisibility() == View.VISIBLE);
        assertTrue(score.getText().toString().contains("17"));
    }
}
