/*
 * Exercises four community features against the fake Backend, reset and logged in as alice before
 * every test: the paged invitee list of an answer, the question-tag chooser in its choosing and
 * browsing modes, contact rows with their shared selection, and the span builders that turn
 * replies, comments and moments into clickable text. Screens are built with Robolectric and read
 * through small helpers that reach into their adapters and containers. Asynchronous loads are
 * awaited with Backend.idleUntil instead of fixed delays. Observers added to ManagerRegistry let a
 * test watch or alter server answers, and each is removed once its awaited condition holds.
 */
package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvidor.base.Backend;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.QuestionTagConfig;
import com.jalvidor.base.common.entity.QuestionTagInfo;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.util.ContentSpanHelper;
import com.jalvidor.base.common.util.LinkSpan;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.InviteListActivity;
import com.jalvidor.base.ui.activity.ManagerRegistry;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.activity.question.QaByTagActivity;
import com.jalvidor.base.ui.activity.question.QaTagSelectSearchActivity;
import com.jalvidor.base.ui.adapter.ContactAdapter;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelection;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn2;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.moment.UserSpan;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The invitee list, the question tag chooser, the contact rows and the reply/comment texts. */
@RunWith(RobolectricTestRunner.class)
public class CommunityListsTest {
    /**
     * One shared Gson builds entities from JSON literals, so the keys in those literals must match
     * the entities' serialized field names.
     */
    private static final Gson GSON = new Gson();

    @Before
    public void setUp() {
        // These three calls run in this order before every test, so each test sees the same server
        // data as the same logged-in user.
        Backend.url();
        Backend.reset();
        Backend.logIn("alice", "alice123");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---- InviteListActivity ----

    private static InviteListActivity invites(long answerId) {
        // The answer id picks the server's fixture: 7 has 23 invitees, 9 exactly one full page of
        // 20, 8 none, and 99 is unknown.
        Intent intent = new Intent(app(), InviteListActivity.class).putExtra("EXTRA_ANSWER_ID", answerId);
        return Robolectric.buildActivity(InviteListActivity.class, intent).setup().get();
    }

    private static ListView inviteList(Activity a) {
        return (ListView) a.findViewById(R.id.zan_list);
    }

    private static int inviteCount(Activity a) {
        // The ListView wraps its adapter in a HeaderViewListAdapter, so counting the wrapped
        // adapter gives data rows only, without header or footer.
        return ((HeaderViewListAdapter) inviteList(a).getAdapter()).getWrappedAdapter().getCount();
    }

    private static String state(Activity a) {
        // The message is the last child of the empty container; it counts only while visible, so a
        // hidden hint reads as the empty string.
        FrameLayout c = (FrameLayout) a.findViewById(R.id.empty_container);
        View last = c.getChildAt(c.getChildCount() - 1);
        return last instanceof TextView && last.getVisibility() == View.VISIBLE ? ((TextView) last).getText().toString() : "";
    }

    @Test
    public void invitesPageByLastInviteeAndOpenTheirHomePage() {
        InviteListActivity a = invites(7);
        // The first page holds 20 rows while the title already shows the server's total of 23.
        Backend.idleUntil(() -> inviteCount(a) == 20);
        assertEquals("23 people invited", a.getTitle().toString());
        // Loading more appends the remaining 3 rows, giving 23.
        a.onLoadMore();
        Backend.idleUntil(() -> inviteCount(a) == 23);
        // Index 22 is the last invitee.
        View row = ((HeaderViewListAdapter) inviteList(a).getAdapter()).getWrappedAdapter().getView(22, null, inviteList(a));
        assertEquals("Xavier Zhang", ((TextView) row.findViewById(R.id.zan_name)).getText().toString());
        assertEquals("Finance", ((TextView) row.findViewById(R.id.zan_department)).getText().toString());
        // Clicking the row's root opens that person's HomePageActivity with their user id and
        // avatar path as extras.
        row.findViewById(R.id.layout_root).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("124", home.getStringExtra("user_id"));
        assertEquals("images/p124.png", home.getStringExtra("header_url"));
    }

    @Test
    public void aFullPageThenAnEmptyOneEndsTheInvitees() {
        InviteListActivity a = invites(9);
        Backend.idleUntil(() -> inviteCount(a) == 20);
        // With exactly 20 invitees the next request brings nothing; the end shows up as the
        // footer, the list adapter's last view, switching to the no-more hint while the count
        // stays 20.
        a.onLoadMore();
        ListView list = inviteList(a);
        Backend.idleUntil(() -> a.getString(R.string.xlistview_footer_hint_no_more).equals(
                ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString()));
        assertEquals(20, inviteCount(a));
    }

    @Test
    public void noInviteesUnknownAnswerAndMissingExtra() {
        InviteListActivity none = invites(8);
        // The title starts with the count, so a leading 0 shows the empty answer has arrived.
        Backend.idleUntil(() -> none.getTitle().toString().startsWith("0"));
        assertEquals(none.getString(R.string.no_data), state(none));

        InviteListActivity unknown = invites(99);
        // An unknown answer id ends in the retry message instead of no_data.
        Backend.idleUntil(() -> state(unknown).equals(unknown.getString(R.string.empty_retry)));

        // Without EXTRA_ANSWER_ID the activity finishes itself during setup.
        Activity missing = Robolectric.buildActivity(InviteListActivity.class).setup().get();
        assertTrue(missing.isFinishing());
    }

    // ---- QaTagSelectSearchActivity ----

    private static QaTagSelectSearchActivity tags(Intent intent) {
        return Robolectric.buildActivity(QaTagSelectSearchActivity.class, intent).setup().get();
    }

    /**
     * Empty content gives three tag groups; content adds a recommended group in front, four in
     * all, as the tests below expect.
     */
    private static Intent choose(String content, WordTagEn... chosen) {
        return new Intent(app(), QaTagSelectSearchActivity.class)
                .putExtra(QaTagSelectSearchActivity.QA_CONTENT, content)
                .putParcelableArrayListExtra(QaTagSelectSearchActivity.SELECT_TAG_LIST, new ArrayList<>(Arrays.asList(chosen)));
    }

    private static LinearLayout groups(Activity a) {
        return (LinearLayout) a.findViewById(R.id.ll_tag_group);
    }

    /**
     * Each group row holds a WordWrapView of tag TextViews; group and i are child indexes in
     * display order.
     */
    private static WordWrapView group(Activity a, int i) {
        return (WordWrapView) groups(a).getChildAt(i).findViewById(R.id.wwv_tags);
    }

    private static TextView tag(Activity a, int group, int i) {
        return (TextView) group(a, group).getChildAt(i);
    }

    /**
     * The title bar's right text serves as the commit button.
     */
    private static TextView commit(Activity a) {
        return (TextView) a.findViewById(R.id.titlebar_right);
    }

    @Test
    public void recommendedTagsFirstThenGroupsAndCommitReturnsTheChoice() {
        // Tag 5 arrives preselected, and the screen must mark its match, group 2 index 1, as
        // selected.
        WordTagEn email = new WordTagEn();
        email.setId(5);
        email.setSelected(true);
        QaTagSelectSearchActivity a = tags(choose("Any first aid for a night shift?", email));
        Backend.idleUntil(() -> groups(a).getChildCount() == 4);
        assertEquals(a.getString(R.string.recommend_qa_tag),
                ((TextView) groups(a).getChildAt(0).findViewById(R.id.tv_qa_tag_group_title)).getText().toString());
        assertEquals(Arrays.asList("First aid", "Night shift"), Arrays.asList(tag(a, 0, 0).getText().toString(), tag(a, 0, 1).getText().toString()));
        assertEquals(View.GONE, group(a, 3).getVisibility());
        assertTrue(tag(a, 2, 1).isSelected());
        assertTrue(commit(a).isEnabled());

        tag(a, 1, 1).performClick();  // First aid in Safety: the recommended one follows
        assertTrue(tag(a, 0, 0).isSelected());
        tag(a, 2, 1).performClick();  // Email off
        tag(a, 1, 2).performClick();  // Night shift on
        commit(a).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<WordTagEn> result = shadowOf(a).getResultIntent().getParcelableArrayListExtra("selected_tag_list");
        // First aid appears in both the recommended group and its own group, yet the result holds
        // it once: ids 2 and 3, in click order, with Email (5) turned off.
        assertEquals(2, result.size());
        assertEquals(Arrays.asList(2L, 3L), Arrays.asList(result.get(0).getId(), result.get(1).getId()));
    }

    @Test
    public void atLeastAndAtMostTheServersTagCount() {
        // The flag turns true once the tag config answer reaches observers, so the minimum and
        // maximum are known before any click.
        boolean[] config = {false};
        AccessCallback configured = new AccessCallback() {
            @Override
            public void respGetQuestionTagConfig(boolean isSuc, QuestionTagConfig tagConfig) {
                config[0] = true;
            }
        };
        ManagerRegistry.addObserver(configured);
        QaTagSelectSearchActivity a = tags(choose(""));
        Backend.idleUntil(() -> groups(a).getChildCount() == 3 && config[0]);
        ManagerRegistry.removeObserver(configured);
        // With nothing chosen commit is disabled; with one tag it is clickable but refuses with a
        // toast and keeps the screen open.
        assertFalse(commit(a).isEnabled());
        tag(a, 0, 0).performClick();
        commit(a).performClick();
        assertEquals("Choose at least 2 tags", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        tag(a, 0, 1).performClick();
        tag(a, 1, 0).performClick();
        // A fourth tag exceeds the server's maximum of 3, so the click is refused with a toast and
        // the tag stays unselected.
        tag(a, 1, 1).performClick();
        assertEquals("Choose at most 3 tags", ShadowToast.getTextOfLatestToast());
        assertFalse(tag(a, 1, 1).isSelected());
        assertTrue(commit(a).isEnabled());
    }

    @Test
    public void searchKeepsMatchingTagsHighlightedAndClearRestores() {
        QaTagSelectSearchActivity a = tags(choose(""));
        Backend.idleUntil(() -> groups(a).getChildCount() == 3);
        EditText field = (EditText) a.findViewById(R.id.et_tag_search);
        // Typing only shows the clear icon; filtering waits for the search action.
        field.setText("Pass");
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_clear_search).getVisibility());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Group 0 has no tag matching Pass and hides; in group 1 the non-matching tag hides and
        // the match gets exactly one colored span.
        assertEquals(View.GONE, groups(a).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, groups(a).getChildAt(1).getVisibility());
        assertEquals(View.GONE, tag(a, 1, 1).getVisibility());
        Spanned password = (Spanned) tag(a, 1, 0).getText();
        assertEquals(1, password.getSpans(0, password.length(), ForegroundColorSpan.class).length);

        field.setText("zzz");
        // Clicking tv_tag_search runs the same search as the keyboard action; with no match at all
        // the container shows the search-empty message.
        a.findViewById(R.id.tv_tag_search).performClick();
        assertEquals(a.getString(R.string.qa_tag_search_empty), state(a));

        // Clearing empties the field and makes every group and tag visible again.
        a.findViewById(R.id.iv_clear_search).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, groups(a).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, tag(a, 1, 1).getVisibility());
    }

    @Test
    public void browseModeOpensTheTagsQuestions() {
        // In browsing mode commit is invisible and a tag click opens that tag's questions instead
        // of toggling it.
        Intent intent = new Intent(app(), QaTagSelectSearchActivity.class).putExtra(QaTagSelectSearchActivity.FROM_QUESTION_LIST, true);
        QaTagSelectSearchActivity a = tags(intent);
        Backend.idleUntil(() -> groups(a).getChildCount() == 3);
        assertEquals(View.INVISIBLE, commit(a).getVisibility());
        tag(a, 1, 2).performClick();
        Intent byTag = shadowOf(a).getNextStartedActivity();
        assertEquals(QaByTagActivity.class.getName(), byTag.getComponent().getClassName());
        assertEquals("VPN", byTag.getStringExtra("tag_name"));
    }

    @Test
    public void failedLoadOffersRetry() {
        // Every request fails while unreachable is set, so the load ends in the retry message,
        // whose view is the container's last child.
        Backend.unreachable(true);
        QaTagSelectSearchActivity a = tags(choose(""));
        Backend.idleUntil(() -> state(a).equals(a.getString(R.string.empty_retry)));
        Backend.unreachable(false);
        FrameLayout c = (FrameLayout) a.findViewById(R.id.empty_container);
        c.getChildAt(c.getChildCount() - 1).performClick();
        Backend.idleUntil(() -> groups(a).getChildCount() == 3);
        // After the retry succeeds the search header is expected visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.qa_tag_header_search).getVisibility());
    }

    @Test
    public void retryAfterAFailedTagListShowsTheRecommendedGroupOnce() {
        // The flag limits the interference to the first recommendation answer, so the retry later
        // succeeds.
        boolean[] dropped = {false};
        AccessCallback dropTheGroups = new AccessCallback() {
            @Override
            public void respPostSearchRecommendTagByQuestion(boolean isSuc, List<QuestionTagInfo> tagInfoList) {
                if (!dropped[0]) {
                    dropped[0] = true;
                    Backend.unreachable(true);  // the tag groups asked next fail
                }
            }
        };
        ManagerRegistry.addObserver(dropTheGroups);  // before the screen's own listener
        QaTagSelectSearchActivity a = tags(choose("Any first aid for a night shift?"));
        Backend.idleUntil(() -> state(a).equals(a.getString(R.string.empty_retry)));
        ManagerRegistry.removeObserver(dropTheGroups);
        Backend.unreachable(false);
        FrameLayout c = (FrameLayout) a.findViewById(R.id.empty_container);
        c.getChildAt(c.getChildCount() - 1).performClick();
        // After the retry exactly four groups exist, so the recommended group from the first
        // attempt is not added a second time.
        Backend.idleUntil(() -> state(a).isEmpty());
        assertEquals(4, groups(a).getChildCount());
    }

    // ---- ContactAdapter ----

    @Test
    public void contactRowsAndTheirSelection() {
        // Only name, department and avatar are set on the contact.
        ContactEn bob = GSON.fromJson("{\"staff_name\":\"Bob Li\",\"department_name\":\"Training\",\"header_url\":\"images/p102.png\"}", ContactEn.class);
        List<ContactEn> contacts = Arrays.asList(bob);
        ListView parent = new ListView(app());
        // The third argument turns on the selection checkbox; with false, as below, the checkbox
        // is GONE.
        View row = new ContactAdapter(app(), contacts, true).getView(0, null, parent);
        assertEquals("Bob Li", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("Training", ((TextView) row.findViewById(R.id.contact_message)).getText().toString());
        CheckBox box = (CheckBox) row.findViewById(R.id.contact_listview_child_cell_CB);
        // Clicking records the contact in the ContactSelection singleton, so a fresh adapter
        // renders it checked; the second click removes it again, leaving the singleton empty for
        // other tests.
        box.performClick();
        assertTrue(ContactSelection.getInstance().isSelected(bob));
        assertTrue(((CheckBox) new ContactAdapter(app(), contacts, true).getView(0, null, parent)
                .findViewById(R.id.contact_listview_child_cell_CB)).isChecked());
        box.performClick();
        assertFalse(ContactSelection.getInstance().isSelected(bob));

        View plain = new ContactAdapter(app(), contacts, false).getView(0, null, parent);
        assertEquals(View.GONE, plain.findViewById(R.id.contact_listview_child_cell_CB).getVisibility());
    }

    // ---- ContentSpanHelper: replies and comments ----

    private static LinkSpan link(Spanned text, int at) {
        // Returns the first LinkSpan covering the character at the given index, failing with an
        // index error when none does.
        return text.getSpans(at, at + 1, LinkSpan.class)[0];
    }

    /** The screen the texts are shown on. */
    private Activity host;

    /**
     * Builds one QaTopicActivity per test instance on first use; it is the Context from which the
     * span click handlers start activities.
     */
    private Activity host() {
        if (host == null) host = Robolectric.buildActivity(QaTopicActivity.class).setup().get();
        return host;
    }

    private Intent opened() {
        // Takes the next activity the host started, so each click is checked against its own
        // intent.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void qaCommentAndAnswerRepliesLinkTheirUsers() {
        LGCommentEn comment = GSON.fromJson("{\"reply_comment_id\":3,\"comment_author_name\":\"Alice Chen\",\"comment_author_id\":\"101\","
                + "\"reply_user_name\":\"Bob Li\",\"reply_user_id\":\"102\",\"content\":\"See #Safety week#\"}", LGCommentEn.class);
        ContentSpanHelper.formatLGComment(host(), comment);
        SpannableStringBuilder text = comment.getFormatContent();
        // Author, Reply, the replied user, a full-width colon and the content; Bob Li starts at
        // index 15, after Alice Chen (10 characters) and Reply (5).
        assertEquals("Alice ChenReplyBob Li：See #Safety week#", text.toString());
        link(text, 15).onClick(null);
        Intent bob = opened();
        assertEquals("102", bob.getStringExtra("user_id"));
        assertEquals("Bob Li", bob.getStringExtra("user_name"));

        // Without a reply target only the author is linked, starting at index 0.
        LGCommentEn plain = GSON.fromJson("{\"comment_author_name\":\"Carol Wu\",\"comment_author_id\":\"103\",\"content\":\"Agreed\"}", LGCommentEn.class);
        ContentSpanHelper.formatLGComment(host(), plain);
        link(plain.getFormatContent(), 0).onClick(null);
        assertEquals("Carol Wu", opened().getStringExtra("user_name"));

        // For a type 5 answer the content already starts with Reply and the name, so the text
        // stays unchanged and the name from index 5 is linked.
        LGAnswerEn2 answer = GSON.fromJson("{\"type\":5,\"reply_user_id\":102,\"reply_user_name\":\"Bob Li\","
                + "\"answer_comment_content\":\"ReplyBob Li：thanks\"}", LGAnswerEn2.class);
        ContentSpanHelper.formatLGAnswer(host(), answer);
        assertEquals("ReplyBob Li：thanks", answer.getAnswerCommentFormatContent().toString());
        link(answer.getAnswerCommentFormatContent(), 5).onClick(null);
        assertEquals("102", opened().getStringExtra("user_id"));
    }

    @Test
    public void momentAndTopicRepliesLinkTheirUsers() {
        MomentComment reply = GSON.fromJson("{\"replyCommentId\":4,\"content\":\"me too\",\"reply_comment_author_id\":\"102\","
                + "\"replay_comment_author_name\":\"Bob Li\",\"replay_comment_content\":\"night shift\"}", MomentComment.class);
        ContentSpanHelper.formatMomentReply(host(), reply);
        // Reply@ and the name, then a colon, a space and the content; index 5 is the name's first
        // letter. The replied-to comment's text is formatted separately.
        assertEquals("Reply@Bob Li: me too", reply.getFormatContent().toString());
        link(reply.getFormatContent(), 5).onClick(null);
        assertEquals("102", opened().getStringExtra("user_id"));
        assertEquals("night shift", reply.getRelyCommentFormatContent().toString());

        TopicComment comment = GSON.fromJson("{\"toUserId\":103,\"toUserName\":\"Carol\",\"commentContent\":\" ok\"}", TopicComment.class);
        // Topic comments link their user through a UserSpan, clicked here with a View built on the
        // host.
        ContentSpanHelper.formatTopicComment(host(), comment);
        SpannableStringBuilder text = comment.getFormatContent();
        // The content's leading space is kept, so Reply@Carol joins it directly.
        assertEquals("Reply@Carol ok", text.toString());
        text.getSpans(0, text.length(), UserSpan.class)[0].onClick(new View(host()));
        assertEquals("103", opened().getStringExtra("user_id"));
    }

    @Test
    public void reformattingStripsOnlyTheLeadingTags() {
        MomentEn moment = GSON.fromJson("{\"content\":\"Good night, team\",\"hot\":true}", MomentEn.class);
        // A hot moment's span gets the wbht prefix while getContent() stays unprefixed; when the
        // content already starts with wbht, the same span results and the prefix is removed from
        // the content, so it is never doubled.
        assertEquals("wbhtGood night, team", ContentSpanHelper.buildMomentSpan(app(), moment, true, true).toString());
        assertEquals("Good night, team", moment.getContent());
        moment.setContent("wbhtGood night, team");
        assertEquals("wbhtGood night, team", ContentSpanHelper.buildMomentSpan(app(), moment, true, true).toString());
        assertEquals("Good night, team", moment.getContent());
    }
}
