/*
 * Shows a user's profile page: a header with avatar, name, level, signature and post counts, above
 * a tab pager of Q&A, topic and moment lists. Which tabs and counters appear depends on the
 * logged-in user's feature switches, not on the viewed user's. The fragments ask for data through
 * onRefresh and onLoadMore, which become manager requests by user id. The three observers
 * registered with ManagerRegistry route the answers back to the matching fragment, and the
 * statistics answer refills the header. Returning from the profile or signature editor requests
 * the statistics again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.HomePageInfo;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.manager.CommunityManager;
import com.jalvidor.base.manager.MomentListener;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.TabPagerAdapter;
import com.jalvidor.base.ui.entity.CommentEn;
import com.jalvidor.base.ui.fragment.MomentListFragment;
import com.jalvidor.base.ui.fragment.QaListFragment;
import com.jalvidor.base.ui.fragment.TopicListFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends TitlebarActivity implements ViewPager.OnPageChangeListener, MomentListFragment.PagedFragmentListener {

    /**
     * user_id must hold a numeric string, because initViews parses it; header_url is only added
     * when non-empty, so a missing extra reads as null.
     */
    public static void launch(Context context, String uid, String name, String headerUrl) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("user_id", uid);
        intent.putExtra("user_name", name);
        if (headerUrl != null && headerUrl.length() > 0) {
            intent.putExtra("header_url", headerUrl);
        }
        context.startActivity(intent);
    }

    protected TabPageIndicator tabIndicator;
    protected ViewPager viewPager;
    protected TabPagerAdapter pagerAdapter;
    private View titleBar;
    private TextView titleText;
    private ImageView titleLeftIcon;

    private SimpleDraweeView avatarView;
    private TextView nameText, levelText, signatureText;
    private TextView qaCountText, topicCountText, weiboCountText;

    private QaListFragment qaFragment;
    private TopicListFragment topicFragment;
    private MomentListFragment weiboFragment;

    /**
     * Fixed when the screen is built; the tab and counter switches and the self check all use it.
     */
    private UserInfo currentUser;   //这里只使用本人登录后的信息
    private String userId;
    private long userIdNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.StyledIndicators);
        setContentViewNoTitlebar(R.layout.activity_home_page);

        // Observers are registered here and again in onResume, and removed in both onPause and
        // onDestroy.
        ManagerRegistry.addObserver(momentListener);
        ManagerRegistry.addObserver(accountObserver);
        ManagerRegistry.addObserver(profileListener);

        initViews();
    }

    @Override
    protected void fixTransparentStatusBar(View contentView) {
        View titlebarLayout = contentView.findViewById(R.id.title_rl);
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            titlebarLayout.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        } else {
            titlebarLayout.setBackgroundResource(R.color.titlebar_bg);
        }
        // Top padding of the status bar height pushes the title content below the transparent
        // status bar; alpha 0 makes the bar start fully transparent.
        titlebarLayout.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
        titlebarLayout.getBackground().setAlpha(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ManagerRegistry.addObserver(momentListener);
        ManagerRegistry.addObserver(accountObserver);
        ManagerRegistry.addObserver(profileListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ManagerRegistry.removeObserver(momentListener);
        ManagerRegistry.removeObserver(accountObserver);
        ManagerRegistry.removeObserver(profileListener);
    }

    @Override
    protected void onDestroy() {
        ManagerRegistry.removeObserver(momentListener);
        ManagerRegistry.removeObserver(accountObserver);
        ManagerRegistry.removeObserver(profileListener);
        super.onDestroy();
    }

    private void initViews() {
        currentUser = UserInfo.getInstance(this);

        userId = getIntent().getStringExtra("user_id");
        // Long.valueOf throws NumberFormatException if the extra is missing or not numeric.
        userIdNum = Long.valueOf(userId);

        titleBar = findViewById(R.id.title_rl);
        titleBar.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = titleBar.findViewById(R.id.title);
        titleLeftIcon = titleBar.findViewById(R.id.title_left_iv);
        // The title starts invisible, with the icon meant for the image header behind it.
        setTitleAlpha(0);

        avatarView = findViewById(R.id.civ_user);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2457 brings the result back to onActivityResult, which refreshes
                // the statistics.
                PersonInfoActivity.launch(HomePageActivity.this, userId, 2457);
            }
        });
        nameText = findViewById(R.id.tv_name);
        levelText = findViewById(R.id.tv_level_name);
        signatureText = findViewById(R.id.tv_sign_text);
        qaCountText = findViewById(R.id.tv_qa);
        topicCountText = findViewById(R.id.tv_topic);
        weiboCountText = findViewById(R.id.tv_weibo);

        signatureText.setMovementMethod(new ScrollingMovementMethod());

        String name = getIntent().getStringExtra("user_name");
        String header = getIntent().getStringExtra("header_url");

        //判断该用户是不是用户本人
        boolean isMyself = userId.equals(currentUser.user_id);
        nameText.setText(name);
        avatarView.setImageURI(header);
        // Only the logged-in user's own level is known locally; for others the level stays empty
        // until bindProfile fills it.
        if (isMyself) {     //如果是自己则可以获取到等级名称
            levelText.setText(currentUser.level_name);
        }
        boolean opentopic = currentUser.is_open_topic_group();
        boolean openweibo = currentUser.is_open_colleague_circle();
        if (!opentopic) {
            topicCountText.setVisibility(View.GONE);
            findViewById(R.id.iv_divider2).setVisibility(View.GONE);
        }
        // The second divider hides if either the topic or the moment counter is hidden, and the
        // first only when both are.
        if (!openweibo) {
            weiboCountText.setVisibility(View.GONE);
            findViewById(R.id.iv_divider2).setVisibility(View.GONE);
        }
        if (!opentopic && !openweibo) {
            findViewById(R.id.iv_divider).setVisibility(View.GONE);
        }

        AccessManager manager = (AccessManager) ManagerRegistry.getManager(3);
        // The header data arrives through profileListener.respGetUserStatisticInfo.
        manager.requestStatisticInfo(userIdNum);

        setupTabs();
    }

    private void bindProfile(UserProfileEn profile) {
        // A failed or empty statistics response leaves the header as the intent extras set it.
        if (profile == null) {
            return;
        }
        avatarView.setImageURI(profile.getHeader_url());
        nameText.setText(profile.getPerson_name());
        levelText.setText(profile.getLevel_name());
        signatureText.setText(TextUtils.isEmpty(profile.getPersonal_signature()) ? getString(R.string.sign_msg_other) : profile.getPersonal_signature());
        // The owner check compares the stored id string with the profile's id turned into text;
        // only the owner gets the owner placeholder and a tap-to-edit signature, with request code
        // 2184.
        if (currentUser.user_id != null && currentUser.user_id.equals("" + profile.getUser_id())) {
            signatureText.setText(TextUtils.isEmpty(profile.getPersonal_signature()) ? getString(R.string.sign_msg_owner) : profile.getPersonal_signature());
            signatureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignatureActivity.launch(HomePageActivity.this, TextUtils.isEmpty(profile.getPersonal_signature()) ? "" : profile
                            .getPersonal_signature(), 2184);
                }
            });
        }
        // The Q&A counter adds answers and comments, e.g. 3 answers and 4 comments show 7 followed
        // by the Q&A tab title.
        int totalQuestion = profile.getAnswer_count() + profile.getComment_count();
        qaCountText.setText(totalQuestion + getString(R.string.tab_qa));
        topicCountText.setText(profile.getTopic_count() + getString(R.string.tab_topic));
        weiboCountText.setText(profile.getBlog_count() + getString(R.string.tab_weibo));
    }

    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<Fragment>();

        // The Q&A tab is always first; titles and fragments are appended in the same order so that
        // pager positions match tab titles.
        qaFragment = QaListFragment.newInstance(userId);
        fragments.add(qaFragment);

        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.tab_qa));
        if (currentUser.is_open_topic_group()) {
            titles.add(getString(R.string.tab_topic));
            topicFragment = TopicListFragment.newInstance(userId);
            fragments.add(topicFragment);
        }
        if (currentUser.is_open_colleague_circle()) {
            titles.add(getString(R.string.tab_weibo));
            weiboFragment = MomentListFragment.newInstance(userId);
            fragments.add(weiboFragment);
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles.toArray(new String[titles.size()]), null, fragments);
        viewPager = findViewById(R.id.tab_pager);
        viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the number of tabs keeps every page alive, so switching tabs does
        // not recreate list fragments.
        viewPager.setOffscreenPageLimit(titles.size());
        tabIndicator = findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setCurrentItem(0);
    }

    private void setTitleAlpha(float alpha) {
        // Alpha runs from 0 to 1 and maps to 0..255 for the background, e.g. 0.5 gives 127.
        titleBar.getBackground().setAlpha((int) (alpha * 255));
        titleText.setAlpha(alpha);
        // The icon changes only at exactly 0 or 1; values in between keep the current icon.
        if (alpha == 0) {
            titleLeftIcon.setImageResource(R.drawable.icon_personal_back_normal);
        } else if (alpha == 1) {
            titleLeftIcon.setImageResource(R.drawable.top_bar_left_btn_nor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (tabIndicator != null) {
            // Keeps the indicator in step with swipes, without animating the change.
            tabIndicator.setCurrentItem(position, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh(Fragment fragment) {
        // Fragments are matched by identity; tabs that were never created are null fields, so
        // their branches cannot match.
        if (fragment == weiboFragment) {
            CommunityManager manager = (CommunityManager) ManagerRegistry.getManager(2);
            manager.requestMomentList(userId);

            AccessManager accessManager = (AccessManager) ManagerRegistry.getManager(3);
            accessManager.requestStatisticInfo(userIdNum);
        } else if (fragment == topicFragment) {
            AccessManager manager = (AccessManager) ManagerRegistry.getManager(3);
            // A topic refresh reloads page 1, and a moment refresh also reloads the statistics so
            // the header counters follow the list.
            manager.requestTopicList(userIdNum, 1);
            manager.requestStatisticInfo(userIdNum);
        } else if (fragment == qaFragment) {
            AccountManager manager = (AccountManager) ManagerRegistry.getManager(1);
            manager.requestQaList(userId);
        }
    }

    @Override
    public void onLoadMore(Fragment fragment, long offset) {
        // Q&A has no paging branch, so load-more from that tab sends no request.
        if (fragment == weiboFragment) {
            CommunityManager manager = (CommunityManager) ManagerRegistry.getManager(2);
            manager.requestMomentList(userId, offset);
        } else if (fragment == topicFragment) {
            AccessManager manager = (AccessManager) ManagerRegistry.getManager(3);
            // The offset is narrowed to int for the topic request.
            manager.requestTopicList(userIdNum, (int) offset);
        }
    }


    /**
     * Moment responses go to the moment tab only when that tab exists; otherwise they are dropped.
     */
    private MomentListener momentListener = new MomentListener() {
        @Override
        public void respGetMomentOwner(boolean succ, String message, MomentOwnerEn owner) {
            if (weiboFragment != null) {
                weiboFragment.respGetMomentOwner(succ, message, owner);
            }
        }

        @Override
        public void respGetMomentList(boolean succ, String message, long nextOffset, ArrayList<MomentEn> list) {
            if (weiboFragment != null) {
                weiboFragment.respGetMomentList(succ, message, nextOffset, list);
            }
        }

        @Override
        public void respPostMoment(boolean succ, MomentEn msg) {
            if (weiboFragment != null) {
                weiboFragment.respPostMoment(succ, msg);
            }
        }

        @Override
        public void respPostMomentLike(boolean succ, MomentEn en) {
            if (weiboFragment != null) {
                weiboFragment.respPostMomentLike(succ, en);
            }
        }
    };

    private AccountObserver accountObserver = new AccountObserver() {
        @Override
        public void onHomePageInfo(boolean succ, HomePageInfo info) {
            if (qaFragment != null) {
                qaFragment.onHomePageInfo(succ, info);
            }
        }
    };

    private AccessCallback profileListener = new AccessCallback() {
        @Override
        public void respGetUserTopicList(boolean succ, ApiResponse<List<TopicEn>> resp) {
            if (topicFragment != null) {
                topicFragment.respGetUserTopicList(succ, resp);
            }
        }

        @Override
        public void respGetUserStatisticInfo(boolean succ, ApiResponse<UserProfileEn> response) {
            // Only a successful response is bound; bindProfile still guards against empty data.
            if (succ) {
                bindProfile(response.data);
            }
        }

        @Override
        public void respPostTopicLike(boolean succ, ApiResponse<Boolean> resp) {
            if (topicFragment != null) {
                topicFragment.respPostTopicLike(succ, resp);
            }
        }

        @Override
        public void respPostTopicComment(boolean succ, ApiResponse<Void> resp, CommentEn comment) {
            if (topicFragment != null) {
                // The CommentEn argument is not passed on; the topic tab receives only the success
                // flag and response.
                topicFragment.respPostTopicComment(succ, resp);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both editors trigger a fresh statistics request whatever their result code, so the
        // header shows any edited data.
        switch (requestCode) {
            case 2457:    //编辑资料页面返回
            case 2184:
                AccessManager manager = (AccessManager) ManagerRegistry.getManager(3);
                manager.requestStatisticInfo(userIdNum);
                break;
        }
    }
}
