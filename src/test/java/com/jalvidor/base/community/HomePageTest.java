/*
 * Opens a user's home page under Robolectric against the fake Backend and checks the header
 * labels, the Q&A, topic and moment tabs with their paged lists, the user and topic links inside
 * moment and question text, and the screens started from the avatar, signature and back button.
 * Tab fragments are found by class in the activity's fragment manager, and rows are read from each
 * ListView's wrapped adapter. Whether the topic and moment tabs exist depends on the logged-in
 * UserInfo flags, which one test turns off before opening the page. A ManagerRegistry observer
 * waits for a server answer that changes nothing visible.
 */
package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.common.util.LinkSpan;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.activity.PersonInfoActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.activity.SignatureActivity;
import com.jalvidor.base.ui.fragment.MomentListFragment;
import com.jalvidor.base.ui.fragment.QaListFragment;
import com.jalvidor.base.ui.fragment.TopicListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A user's home page (HomePageActivity): header, tabs, and the links in moments and questions (ContentSpanHelper). */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @Before
    public void setUp() {
        Backend.url();
        Backend.reset();
        Backend.logInWithUserInfo("alice", "alice123");  // the tenant opened the topic groups and the colleague circle
    }

    /**
     * The page takes the user id and a display name from the intent; the name shows until the
     * server's profile replaces it, and stays when the lookup fails.
     */
    private static HomePageActivity open(String uid, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class);
        intent.putExtra("user_id", uid);
        intent.putExtra("user_name", name);
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
    }

    private static String text(HomePageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(HomePageActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    private static ListAdapter rows(Fragment f) {
        // Each tab's root view is its ListView; the header wrapper is peeled off so only data rows
        // count.
        return ((HeaderViewListAdapter) ((ListView) f.getView()).getAdapter()).getWrappedAdapter();
    }

    private static Spanned row(Fragment f, int i) {
        // The row view is treated as a TextView whose text carries the spans.
        return (Spanned) ((TextView) rows(f).getView(i, null, (ListView) f.getView())).getText();
    }

    private static LinkSpan link(Spanned text, String url) {
        // Finds a link by its URL text and fails with the whole text for context when none
        // matches.
        for (LinkSpan s : text.getSpans(0, text.length(), LinkSpan.class)) {
            if (s.getUrl().equals(url)) return s;
        }
        throw new AssertionError("no link " + url + " in " + text);
    }

    private static Intent next(HomePageActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void headerAndTabsFillFromTheServer() {
        HomePageActivity a = open("101", "Alice");
        // A non-empty Q&A count label is taken as the sign that the profile answer has been
        // applied.
        Backend.idleUntil(() -> text(a, R.id.tv_qa).length() > 0);
        assertEquals("Alice Chen", text(a, R.id.tv_name));
        assertEquals("Level 1", text(a, R.id.tv_level_name));
        assertEquals("Learning every day", text(a, R.id.tv_sign_text));
        assertEquals("7 Q&A", text(a, R.id.tv_qa));
        assertEquals("2 Topics", text(a, R.id.tv_topic));
        assertEquals("23 Moments", text(a, R.id.tv_weibo));
        // Three pages, because the logged-in tenant has topic groups and the colleague circle
        // enabled.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.tab_pager)).getAdapter().getCount());
        // Each tab loads on its own: 2 questions, 2 topics and a first page of 20 moments.
        Backend.idleUntil(() -> rows(tab(a, QaListFragment.class)).getCount() == 2
                && rows(tab(a, TopicListFragment.class)).getCount() == 2
                && rows(tab(a, MomentListFragment.class)).getCount() == 20);
        assertEquals("How we run fire drills", row(tab(a, TopicListFragment.class), 0).toString());
        // The title bar's left button finishes the page.
        a.findViewById(R.id.left_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void momentsLoadMoreAndTheirLinksOpenUserAndTopic() {
        HomePageActivity a = open("101", "Alice Chen");
        MomentListFragment moments = tab(a, MomentListFragment.class);
        Backend.idleUntil(() -> rows(moments).getCount() == 20);
        // Loading more appends the last 3 of 23 moments.
        moments.onLoadMore();
        Backend.idleUntil(() -> rows(moments).getCount() == 23);
        assertEquals("Note 1 from the #Safety week#", row(moments, 22).toString());

        Spanned hot = row(moments, 0);
        // Row 0 is a hot moment: its text starts with ht, and an ImageSpan covers those two
        // characters.
        assertTrue(hot.toString().startsWith("ht"));
        assertEquals(1, hot.getSpans(0, 2, ImageSpan.class).length);
        LinkSpan bob = link(hot, "@Bob Li");  // the whole name of the notified user
        assertEquals("@Bob Li", hot.subSequence(hot.getSpanStart(bob), hot.getSpanEnd(bob)).toString());
        // The click opens the mentioned user's HomePageActivity with the id and the name without
        // its @.
        bob.onClick(null);
        Intent user = next(a);
        assertEquals(HomePageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("102", user.getStringExtra("user_id"));
        assertEquals("Bob Li", user.getStringExtra("user_name"));
        // A topic link opens QaTopicActivity with the topic without its # marks; source is micro
        // for moments and qa for questions, as the next test checks.
        link(hot, "Safety week").onClick(null);
        Intent topic = next(a);
        assertEquals(QaTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("Safety week", topic.getStringExtra("topic"));
        assertEquals("micro", topic.getStringExtra("source"));
    }

    @Test
    public void questionTopicsOpenQaTopicAndAvatarOpensPersonInfo() {
        HomePageActivity a = open("101", "Alice Chen");
        QaListFragment qa = tab(a, QaListFragment.class);
        Backend.idleUntil(() -> rows(qa).getCount() == 2);
        Spanned top = row(qa, 0);
        assertEquals("htWhere is the #Safety week# schedule?", top.toString());
        link(top, "Safety week").onClick(null);
        assertEquals("qa", next(a).getStringExtra("source"));

        a.findViewById(R.id.civ_user).performClick();
        // The avatar opens PersonInfoActivity for a result, with request code 2457 and the page's
        // user id.
        ShadowActivity.IntentForResult info = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PersonInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals(2457, info.requestCode);
        assertEquals("101", info.intent.getStringExtra("user_id"));
    }

    @Test
    public void ownerEditsSignatureAndReturnReloads() {
        // Logging in as bob makes him the page owner, so the signature label shows the owner
        // prompt and opens the editor.
        Backend.logInWithUserInfo("bob", "bob12345");
        HomePageActivity a = open("102", "Bob Li");
        Backend.idleUntil(() -> text(a, R.id.tv_qa).length() > 0);
        assertEquals(a.getString(R.string.sign_msg_owner), text(a, R.id.tv_sign_text));
        a.findViewById(R.id.tv_sign_text).performClick();
        ShadowActivity.IntentForResult sign = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), sign.intent.getComponent().getClassName());
        // The signature editor is started for a result with request code 2184.
        assertEquals(2184, sign.requestCode);

        ((TextView) a.findViewById(R.id.tv_qa)).setText("");
        // tv_qa was cleared just before, so the wait passes only after the RESULT_OK return
        // reloads the profile; the new answer reports 1 moment.
        shadowOf(a).receiveResult(sign.intent, android.app.Activity.RESULT_OK, null);
        Backend.idleUntil(() -> text(a, R.id.tv_qa).length() > 0);
        assertEquals("1 Moments", text(a, R.id.tv_weibo));
    }

    @Test
    public void closedTabsAndUnknownUserKeepTheIntentHeader() {
        UserInfo me = UserInfo.getInstance(RuntimeEnvironment.getApplication());
        me.is_open_topic_group = false;  // a tenant without topic groups and colleague circle
        me.is_open_colleague_circle = false;
        // The changed flags are stored before the page opens, so it is built with only the Q&A
        // tab.
        UserInfo.update(me);
        boolean[] answered = {false};
        AccessCallback done = new AccessCallback() {
            @Override
            public void respGetUserStatisticInfo(boolean succ, ApiResponse<UserProfileEn> response) {
                answered[0] = true;
                // The flag lets the test wait for this answer, since the failed lookup leaves the
                // screen as it was.
                assertEquals(404, response.code);
            }
        };
        ManagerRegistry.addObserver(done);
        HomePageActivity a = open("999", "Ghost");
        Backend.idleUntil(() -> answered[0]);
        ManagerRegistry.removeObserver(done);
        // The name from the intent stays, the Q&A count stays empty, and the topic and moment
        // counts, the divider and the moment fragment are all absent.
        assertEquals("Ghost", text(a, R.id.tv_name));
        assertEquals("", text(a, R.id.tv_qa));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.tab_pager)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_topic).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_weibo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_divider).getVisibility());
        assertNull(tab(a, MomentListFragment.class));
    }
}
