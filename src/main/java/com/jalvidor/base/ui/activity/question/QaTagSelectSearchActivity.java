/*
 * Shows question-and-answer tags in titled groups so the user can search them and pick some, then
 * returns the picked tags to the caller. An optional "recommend" group is built from the answer
 * text. In browse mode a tick opens a tag's question list instead of selecting it. Startup reads
 * the extras and then asks the access manager for recommended tags (or all tags) and the tag-count
 * limits; its callbacks inflate one group view per group into tagGroupContainer. Selection lives
 * in the tag views, in their WordTagEn view tags and in selectedTags, and syncSameIdState keeps
 * all three in step across every group that shows the same id.
 */
package com.jalvidor.base.ui.activity.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.QuestionTagConfig;
import com.jalvidor.base.common.entity.QuestionTagGroup;
import com.jalvidor.base.common.entity.QuestionTagInfo;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.fragment.SearchHighlightHelper;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 问答标签添加，问题提回答传过来，选择标签之后又传回去
 */
public class QaTagSelectSearchActivity extends TitlebarActivity implements View.OnClickListener {

    private static final String TAG = "QaTagSelectSearchActivity";
    private ArrayList<LGProblemEn> qaProblemList = new ArrayList<>();// 列表
    /**
     * Starts as the tags passed in by the caller and is edited as tags are ticked; only entries
     * still marked selected are returned on commit, including passed-in tags that no group
     * displays.
     */
    private ArrayList<WordTagEn> selectedTags = new ArrayList<WordTagEn>();// 返回的回答标识
    private ArrayList<WordTagEn> pendingTags = new ArrayList<>();
    private String qaContent = "";
    private EmptyEmbeddedContainer emptyContainer;
    private LinearLayout tagGroupContainer;
    /**
     * Defaults that stay in force unless respGetQuestionTagConfig reports success with a non-null
     * config.
     */
    private int maxTagCount = 5;//最多标签数目默认为5
    private int minTagCount = 0;//最少标签数目默认为0

    public static final String QA_CONTENT = "qa_content";
    /**
     * When true the commit slot is hidden and tapping a tag opens QaByTagActivity instead of
     * toggling it.
     */
    private boolean fromQuestionList;//是否从问答集锦跳转的
    public static final String SELECT_TAG_LIST = "select_tag_list";
    public static final String FROM_QUESTION_LIST = "from_question_list";

    /**
     * @param qaContent   回答内容，用于推荐标签
     */
    public static void launchForResult(Activity activity, String qaContent, ArrayList<WordTagEn> tags) {
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on the back stack instead of
        // stacking a second one; the result comes back with request code 4.
        Intent intent = new Intent(activity, QaTagSelectSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(QA_CONTENT, qaContent);
        intent.putParcelableArrayListExtra(SELECT_TAG_LIST, tags);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Browse mode: no answer text and no preset tags are passed, so the screen loads all tags, and
     * it is started without expecting a result.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.putExtra(FROM_QUESTION_LIST, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, QaTagSelectSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_tag_select_search);
        // Must run first, because setupTitlebar reads fromQuestionList and initViews triggers
        // loadData, which reads qaContent; the group builders also read selectedTags.
        readIntentExtras();
        setupTitlebar();
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the two observers that initViews registered, so no callback touches views
        // after destruction.
        managerRegistry.removeObserver(accountObserver);
        managerRegistry.removeObserver(accessCallback);
    }

    private void setupTitlebar() {
        setTitle(R.string.choose_qa_tag);

        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.commit);

        // Commit starts disabled and grey; buildGroupContent or syncSameIdState enable it once a
        // displayed tag is selected.
        setTitlebarTextEnabled(2,false);
        setTitlebarTextColor(2, getResources().getColor(R.color.color_c));
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // The minimum is checked only here at commit time, against the selected entries of
                // selectedTags, e.g. with tag_min 2 and one tag picked a toast is shown and the
                // screen stays open.
                if (getCheckedTags().size() < minTagCount) {
                    ToastUtil.showToast(QaTagSelectSearchActivity.this, String.format(getString(R.string.toast_less_tag_num_limit), minTagCount));
                    return true;
                }
                Intent intent = new Intent();
                // The result uses the key "selected_tag_list", not SELECT_TAG_LIST.
                intent.putParcelableArrayListExtra("selected_tag_list", getCheckedTags());
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
        // INVISIBLE rather than GONE keeps the title bar layout unchanged while hiding commit.
        if (fromQuestionList){
            setTitlebarVisibility(2, View.INVISIBLE);
        }
    }

    private void readIntentExtras() {
        // A missing extra leaves selectedTags empty rather than null.
        ArrayList<WordTagEn> tempTags = getIntent().getParcelableArrayListExtra(
                SELECT_TAG_LIST);
        if (tempTags != null){
            selectedTags.addAll(tempTags);
        }
        qaContent = getIntent().getStringExtra(QA_CONTENT);
        fromQuestionList = getIntent().getBooleanExtra(FROM_QUESTION_LIST, false);
    }

    private void initViews() {
        managerRegistry.addObserver(accountObserver);
        managerRegistry.addObserver(accessCallback);

        searchHeaderLayout = findViewById(R.id.qa_tag_header_search);
        // Stays hidden until respGetGetAllQuestionTags finds at least one tag.
        searchHeaderLayout.setVisibility(View.GONE);
        tagGroupContainer = findViewById(R.id.ll_tag_group);
        searchEditText = findViewById(R.id.et_tag_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString().trim();
                // Uses the trimmed text, so a field holding only spaces keeps the clear button
                // hidden.
                clearSearchButton.setVisibility(keyWord.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Search, send and done keys all run the search; returning true consumes the
                // action, other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    search();
                    return true;
                }
                return false;
            }
        });
        clearSearchButton = findViewById(R.id.iv_clear_search);
        clearSearchButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_tag_search);
        searchButton.setOnClickListener(this);

        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
                // The groups are built again, the recommend group among them.
                tagGroupContainer.removeAllViews();
                loadData();
            }
        });
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);

        loadData();
    }

    private void loadData() {
        // With answer text, the recommend request runs first and its callback then requests all
        // tags, so the recommend group is always added before the normal groups; without text all
        // tags are requested directly.
        AccessManager qaManager = (AccessManager) managerRegistry
                .getManager(3);
        // 搜索相关标签
        if (!StringUtils.isEmpty(qaContent)) {
            qaManager.searchRecommendTags(qaContent);
        }else{//为空的话要拉取所有的问答tag
            qaManager.loadAllTags();
        }

        // Sent independently of the tag requests, so the limits may arrive before or after the
        // groups are built.
        qaManager.loadTagConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 12345 update the cached problems.
        if (resultCode == RESULT_OK && requestCode == 12345) {
            if (data == null)
                return;
            LGProblemEn problem = data
                    .getParcelableExtra("data_result");
            boolean isRefreshAnswer = data.getBooleanExtra(
                    "ShouldRereshAnswer", false);
            if (problem != null) {
                // Matches by id, copies the view and answer counts, replaces the best answer only
                // when the refresh flag is set, and stops at the first match.
                for (int i = 0; i < qaProblemList.size(); i++) {
                    LGProblemEn p = qaProblemList.get(i);
                    if (p.id == problem.id) {
                        p.view_cnt = problem.view_cnt;
                        p.answer_cnt = problem.answer_cnt;
                        if (isRefreshAnswer)
                            p.best_answer = problem.best_answer;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tag_search) {
            search();
        } else if (id == R.id.iv_clear_search) {
            // Clearing the text also fires afterTextChanged, which hides the clear button, before
            // the full list is restored.
            searchEditText.setText("");
            clearSearch();
        }
    }

    /**
     * 根据输入框输入内容从原始的列表中搜索
     */
    public void search() {
        // An empty query restores every group and tag instead of filtering.
        if (StringUtils.isEmpty(searchEditText.getText().toString())) {
            clearSearch();
            return;
        }
        boolean hasSearchResult = false;
        for (int i = 0; i < tagGroupContainer.getChildCount(); i++) {
            LinearLayout tagGroupHeader = (LinearLayout) tagGroupContainer.getChildAt(i);
            WordWrapView wvTags = tagGroupHeader.findViewById(R.id.wwv_tags);
            // Each group is hidden first and shown again only if at least one of its tags matches,
            // e.g. query "java" shows a group holding "java" and hides one holding only "kotlin".
            tagGroupHeader.setVisibility(View.GONE);
            for (int j = 0; j < wvTags.getChildCount(); j++) {
                TextView tag = (TextView) wvTags.getChildAt(j);
                String tagText = tag.getText().toString();
                // A plain case-sensitive substring test on the untrimmed input.
                if (tagText.contains(searchEditText.getText().toString())) {
                    tag.setVisibility(View.VISIBLE);
                    // The highlight is built from the plain string of the current text, so
                    // repeated searches replace earlier highlighting instead of stacking it.
                    tag.setText(SearchHighlightHelper.highlightText(this, tag.getText().toString(), searchEditText.getText().toString(),R.color.qa_tag_highlight));
                    tagGroupHeader.setVisibility(View.VISIBLE);
                    if (!hasSearchResult)
                        hasSearchResult = true;
                } else {
                    tag.setVisibility(View.GONE);
                }
            }
            wvTags.invalidate();
        }
        // With no match in any group the empty container switches to the search-specific no-data
        // picture and message.
        if (hasSearchResult) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        } else {
            emptyContainer.setEmptyInfo(R.drawable.qa_tag_search_empty, getString(R.string.qa_tag_search_empty));
            emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
        }
    }

    /**
     * 清除输入框内容恢复原始搜索列表
     */
    public void clearSearch() {
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        // Puts back the default no-data info that search may have replaced.
        emptyContainer.setEmptyInfo(R.drawable.empty_nodata_qa_tag, getString(R.string.empty_nodata_qa_tag));
        for (int i = 0; i < tagGroupContainer.getChildCount(); i++) {
            LinearLayout tagGroupHeader = (LinearLayout) tagGroupContainer.getChildAt(i);
            WordWrapView wvTags = tagGroupHeader.findViewById(R.id.wwv_tags);
            tagGroupHeader.setVisibility(View.VISIBLE);
            for (int j = 0; j < wvTags.getChildCount(); j++) {
                TextView tag = (TextView) wvTags.getChildAt(j);
                tag.setVisibility(View.VISIBLE);
                // Re-setting the plain string drops any highlight spans left by search.
                tag.setText(tag.getText().toString());
            }
            wvTags.invalidate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /***************
     *           *
     *  数据获取  *
     *           *
     ***************/
    private LinearLayout searchHeaderLayout;
    private TextView searchButton;
    private EditText searchEditText;
    private ImageView clearSearchButton;

    private AccountObserver accountObserver = new AccountObserver() {
    };

    //标签推荐的回调
    private AccessCallback accessCallback = new AccessCallback() {
        @Override
        public void respGetGetAllQuestionTags(boolean isSuc, List<QuestionTagGroup> qaTagList) {
            // On failure only the retry state is shown; existing groups and the search header are
            // left as they are.
            if (!isSuc)
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            else if (qaTagList != null) {
                // Gathers the tags of all groups only to decide whether the search header and the
                // normal state are shown.
                List<QuestionTagInfo> tagList = new ArrayList<>();
                for (int i = 0; i < qaTagList.size(); i++) {
                    QuestionTagGroup qaTagGroup = qaTagList.get(i);
                    LinearLayout tagGroupHeader = buildTagGroupHead(qaTagGroup.name);
                    // Marks the group as normal so selection counting and selectedTags updates
                    // include it.
                    tagGroupHeader.setTag("normal");
                    WordWrapView wvTags = tagGroupHeader.findViewById(R.id.wwv_tags);
                    List<QuestionTagInfo> tagInfoList = new ArrayList<QuestionTagInfo>();
                    // Groups with a null or empty tag list are still added with their title;
                    // buildGroupContent then hides their empty tag area.
                    if (qaTagGroup.question_tag_base_info_list != null && qaTagGroup.question_tag_base_info_list.size() > 0) {
                        tagList.addAll(qaTagGroup.question_tag_base_info_list);
                        tagInfoList.addAll(qaTagGroup.question_tag_base_info_list);
                        wvTags.setVisibility(View.VISIBLE);
                    }
                    buildGroupContent(wvTags, tagInfoList);
                    tagGroupContainer.addView(tagGroupHeader);
                }
                emptyContainer.setEmptyInfo(R.drawable.empty_nodata_qa_tag, getString(R.string.empty_nodata_qa_tag));
                searchHeaderLayout.setVisibility(tagList.size() > 0 ? View.VISIBLE : View.GONE);
                // Groups present but all empty still end in the no-data state, e.g. two titled
                // groups with zero tags.
                emptyContainer.setType(tagList.size() > 0 ? EmptyStyle.EmptyStyle_NORMAL : EmptyStyle.EmptyStyle_NODATA);
            } else {
                searchHeaderLayout.setVisibility(View.GONE);
                emptyContainer.setEmptyInfo(R.drawable.empty_nodata_qa_tag, getString(R.string.empty_nodata_qa_tag));
                emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
            }
        }

        @Override
        public void respPostSearchRecommendTagByQuestion(boolean isSuc, List<QuestionTagInfo> tagInfoList) {
            // A failed or empty recommendation adds no group, and all tags are still requested
            // below.
            if (isSuc && tagInfoList != null && tagInfoList.size() > 0) {
                LinearLayout tagGroupHeader = buildTagGroupHead(getString(R.string.recommend_qa_tag));
                // The "recommend" tag excludes this group from the selection count and from adding
                // entries to selectedTags.
                tagGroupHeader.setTag("recommend");
                WordWrapView wvTags = tagGroupHeader.findViewById(R.id.wwv_tags);
                buildGroupContent(wvTags, tagInfoList);
                tagGroupContainer.addView(tagGroupHeader);
            }
            //请求推荐列表结束以后再去请求classify列表数据
            AccessManager qaManager = (AccessManager) managerRegistry
                    .getManager(3);
            qaManager.loadAllTags();
        }

        @Override
        public void respGetQuestionTagConfig(boolean isSuc, QuestionTagConfig tagConfig) {
            // A failed or null config keeps the current limits.
            if (isSuc) {
                if (tagConfig == null) return;
                maxTagCount = tagConfig.tag_max;
                minTagCount = tagConfig.tag_min;
            }
        }

    };

    public LinearLayout buildTagGroupHead(String tagName) {
        // Inflated with a null parent; the view is attached later by addView on tagGroupContainer.
        LinearLayout tagHeader = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_qa_tag_group_item, null);
        WordWrapView wvTags = tagHeader.findViewById(R.id.wwv_tags);
        // Twelve dp converted to pixels for the spacing between tags.
        wvTags.setTextMargin(EnvironmentUtils.dip2px(12.0F));
        TextView tvTagTitle = tagHeader.findViewById(R.id.tv_qa_tag_group_title);
        tvTagTitle.setText(tagName);
        return tagHeader;
    }

    public void buildGroupContent(final WordWrapView tagViewGroup,
                                  List<QuestionTagInfo> tagInfoList) {
        // Builds fresh WordTagEn objects for the views; entries in selectedTags are not reused,
        // only their selected state is copied by id.
        ArrayList<WordTagEn> wordTagEnList = new ArrayList<WordTagEn>();
        for (int i = 0; i < tagInfoList.size(); i++) {
            final QuestionTagInfo tagInfo = tagInfoList.get(i);
            WordTagEn wordTagEn = new WordTagEn();
            wordTagEn.setId(tagInfo.id);
            wordTagEn.setLayoutResId(R.layout.tv_qa_select_tag);
            wordTagEn.setText(tagInfo.name);
            // The first preset tag with the same id decides the initial state, and a selected
            // match enables commit.
            for (WordTagEn tag : selectedTags) {
                if (tag.getId() != wordTagEn.getId()) continue;
                wordTagEn.setSelected(tag.isSelected());
                //显示已有的确定按钮
                if (tag.isSelected()) {
                    setTitlebarTextEnabled(2,true);
                    setTitlebarTextColor(2, getResources().getColor(R.color.color_f));
                }
                break;
            }
            wordTagEnList.add(wordTagEn);
        }
        // The loop below expects the WordWrapView to hold one TextView per entry, in list order,
        // each carrying its WordTagEn as view tag.
        tagViewGroup.setWordTagEnList(wordTagEnList);
        tagViewGroup.setVisibility(wordTagEnList.size() > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < wordTagEnList.size(); i++) {
            final TextView tagView = (TextView) tagViewGroup.getChildAt(i);
            final WordTagEn tag = (WordTagEn) tagView.getTag();
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fromQuestionList){
                        // Browse mode opens the question list for the tag text and leaves
                        // selection untouched.
                        QaByTagActivity.launcher(QaTagSelectSearchActivity.this, tagView.getText().toString());
                        return;
                    }
                    int checkedTagCount = 0;// 选中的标签数，不含推荐分组中的标签
                    ArrayList<WordTagEn> checkTags = new ArrayList<WordTagEn>();// 所有标签
                    for (int i = 0; i < tagGroupContainer.getChildCount(); i++) {
                        LinearLayout tagGroupHeader = (LinearLayout) tagGroupContainer.getChildAt(i);
                        WordWrapView tagGroupContent = tagGroupHeader
                                .findViewById(R.id.wwv_tags);
                        boolean isRecommend = "recommend".equals(tagGroupHeader.getTag());
                        for (int j = 0; j < tagGroupContent.getChildCount(); j++) {
                            TextView tag = (TextView) tagGroupContent.getChildAt(j);
                            checkTags.add((WordTagEn) tag.getTag());
                            // Only non-recommend groups are counted, so a tag shown both as
                            // recommended and in its normal group counts once.
                            if (!isRecommend && tag.isSelected())
                                checkedTagCount++;
                        }
                    }
                    // Unticking clears every view with this id, then removes every entry with this
                    // id from selectedTags.
                    if (tagView.isSelected()) {
                        tagView.setSelected(false);
                        syncSameIdState(tag, false);
                        removeTag(tag, selectedTags);
                    } else {
                        // Ticking is refused at the limit, e.g. with tag_max 5 and five
                        // normal-group tags selected the sixth tap only shows a toast.
                        if (checkedTagCount >= maxTagCount) {
                            ToastUtil.showToast(
                                    QaTagSelectSearchActivity.this,
                                    String.format(
                                            QaTagSelectSearchActivity.this
                                                    .getString(R.string.toast_exceed_tag_num_limit),
                                            maxTagCount));
                            return;
                        } else {
                            boolean hasSelected = false;
                            for (WordTagEn wordTagEn : checkTags)
                                if (wordTagEn.isSelected()) {
                                    hasSelected = true;
                                    break;
                                }
                            // Ticking marks every view with this id as selected; syncSameIdState
                            // also records it in selectedTags when a normal group holds it.
                            tagView.setSelected(true);
                            syncSameIdState(tag, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 选中状态变化时候同步推荐tag展示的状态
     */
    public void syncSameIdState(WordTagEn tag, boolean isChecked) {
        // Views with the same id are selected or cleared together in every group, and so is their
        // WordTagEn state. selectedTags is updated only outside the recommend group.
        ArrayList<WordTagEn> checkTags = new ArrayList<WordTagEn>();// 所有标签
        // Walks every tag view in every group, updating matches by id and collecting all WordTagEn
        // states for the commit-button check.
        for (int i = 0; i < tagGroupContainer.getChildCount(); i++) {
            LinearLayout tagGroupHeader = (LinearLayout) tagGroupContainer.getChildAt(i);
            WordWrapView tagGroupContent = tagGroupHeader
                    .findViewById(R.id.wwv_tags);
            for (int j = 0; j < tagGroupContent.getChildCount(); j++) {
                TextView tagView = (TextView) tagGroupContent.getChildAt(j);
                WordTagEn tagEn = (WordTagEn) tagView.getTag();
                if (tagEn.getId() == tag.getId()) {
                    tagView.setSelected(isChecked);
                    tagEn.setSelected(isChecked);
                    //选中状态数据的更新需要放到子容器遍历里
                    if (!"recommend".equals(tagGroupContainer
                            .getChildAt(i).getTag())) {
                        // containsTag also compares selected state, so an entry with the same id
                        // that is unselected is found by addTag and set to selected instead of
                        // being added again.
                        if (isChecked && !containsTag(tagEn, selectedTags)) {
                            addTag(tagEn, selectedTags);
                        }
                    }
                }
                checkTags.add(tagEn);
            }
        }
        // Unticking disables commit only when no tag in any group remains selected; ticking always
        // enables it.
        if (!isChecked) {
            boolean hasSelected = false;
            for (WordTagEn wordTagEn : checkTags)
                if (wordTagEn.isSelected()) {
                    hasSelected = true;
                    break;
                }
            if (!hasSelected) {//选中的为0
                setTitlebarTextEnabled(2,false);
                setTitlebarTextColor(2, getResources().getColor(R.color.color_c));
            }
        } else {
            setTitlebarTextEnabled(2,true);
            setTitlebarTextColor(2, getResources().getColor(R.color.color_f));
        }
    }

    /**
     * Removes every entry with a matching id, not just the first, through the iterator so the list
     * can shrink while it is walked.
     */
    private void removeTag(WordTagEn tag, ArrayList<WordTagEn> tagList) {
        Iterator<WordTagEn> iterator = tagList.iterator();
        while (iterator.hasNext()) {
            WordTagEn temp = iterator.next();
            if (temp.getId() == tag.getId()) {
                iterator.remove();
            }
        }
    }

    /**
     * An existing entry with the same id has only its selected flag updated; otherwise the given
     * object itself is appended.
     */
    private void addTag(WordTagEn tag, ArrayList<WordTagEn> tagList) {
        for (WordTagEn wordTagEn : tagList) {
            if (wordTagEn.getId() == tag.getId()) {
                wordTagEn.setSelected(tag.isSelected());
                return;
            }
        }
        tagList.add(tag);
    }

    /**
     * True only if an entry has the same id and the same selected state.
     */
    private boolean containsTag(WordTagEn tag, ArrayList<WordTagEn> tagList) {
        for (WordTagEn wordTagEn : tagList) {
            if (tag.getId() == wordTagEn.getId()
                    && tag.isSelected() == wordTagEn.isSelected())
                return true;
        }
        return false;
    }

    /**
     * 将checked状态的标签传回给添加标签页
     */
    private ArrayList<WordTagEn> getCheckedTags() {
        // Builds a new list, so the caller never receives selectedTags itself or its unselected
        // entries.
        ArrayList<WordTagEn> _selectedTags = new ArrayList<WordTagEn>();
        for (WordTagEn tag : selectedTags) {
            if (tag.isSelected())
                _selectedTags.add(tag);
        }
        return _selectedTags;
    }
}
