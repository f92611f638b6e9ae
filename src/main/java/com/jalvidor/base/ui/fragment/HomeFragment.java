/*
 * Builds the home screen from a fixed header (search bar, banner, menu, notice, title) and a
 * sortable list of content modules whose order and visibility come from a server config. Each
 * resume and each accepted pull-to-refresh calls refreshData, which starts loads on every module
 * and on the access and account managers. Results come back asynchronously through two observer
 * callbacks that stay registered for the fragment's lifetime and hand each payload to its module.
 * The config callback rebuilds the sortable container, decides whether the study arrangement slot
 * shows plans or courses, and sets display counts. The progress bar shows from view creation until
 * a study or elective response arrives or refreshData finds no network.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.ConfigItemEn;
import com.jalvidor.base.common.entity.ConfigsEn;
import com.jalvidor.base.common.entity.HeadlineEn;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.entity.StudyRankingEn;
import com.jalvidor.base.common.entity.TopLecturerEn;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.EventTracker;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.base.ui.entity.NoticeEn;
import com.jalvidor.base.ui.entity.StudyPlanEn;
import com.jalvidor.base.ui.entity.StudyStatEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.home.HomeBannerModule;
import com.jalvidor.base.ui.home.HomeElectiveModule;
import com.jalvidor.base.ui.home.HomeHeadlineModule;
import com.jalvidor.base.ui.home.HomeLecturerModule;
import com.jalvidor.base.ui.home.HomeLiveModule;
import com.jalvidor.base.ui.home.HomeMenuModule;
import com.jalvidor.base.ui.home.HomeModule;
import com.jalvidor.base.ui.home.HomeNewStaffModule;
import com.jalvidor.base.ui.home.HomeNoticeModule;
import com.jalvidor.base.ui.home.HomePeriodPlanModule;
import com.jalvidor.base.ui.home.HomeRankingModule;
import com.jalvidor.base.ui.home.HomeStudyCourseModule;
import com.jalvidor.base.ui.home.HomeStudyPlanModule;
import com.jalvidor.base.ui.home.HomeTitleModule;
import com.jalvidor.base.ui.home.entity.HomeAdvertisement;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks itself for the search hint, scan icon, notice icon and no-network banner,
 * dispatching on view id in onClick.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private TextView noticePointView;
    private View progressBar;
    private XScrollView scrollView;
    private RelativeLayout headerLayout;

    private HomeBannerModule bannerModule;
    private HomeMenuModule menuModule;
    private HomeNoticeModule noticeModule;
    private HomeTitleModule titleModule;
    private HomeNewStaffModule newStaffModule;
    private HomeLiveModule liveModule;
    private HomeHeadlineModule headlineModule;
    private HomeStudyPlanModule studyPlanModule;
    private HomeStudyCourseModule studyCourseModule;
    private HomeLecturerModule lecturerModule;
    private HomeElectiveModule electiveModule;
    private HomeRankingModule rankingModule;
    private HomePeriodPlanModule periodPlanModule;
    private LinearLayout sortableContainer;
    private View bannerView;

    /**
     * Set true by the first successful config response and never reset. Until then
     * refreshStudyArrangeModules loads both study modules, because it is not yet known which one
     * will be shown.
     */
    private boolean configLoaded;
    /**
     * Assigned from the config response and read by respGetPeriodPlan to find the title of the
     * period_plan entry.
     */
    private List<ConfigItemEn> configs;
    private View noNetView;
    /**
     * Set by the last displayed config item whose code starts with study_arrange. True means the
     * plan module occupies the slot; false means the course module does.
     */
    private boolean studyArrangeIsPlan; // 默认不显示 计划学习 默认显示课程

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    protected void fixTransparentStatusBar(View rootView) {
        // Pushes the header down by the status bar height so that it is not drawn under the
        // transparent status bar.
        headerLayout = rootView.findViewById(R.id.rl_header);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout
                .getLayoutParams();
        layoutParams.topMargin = (int) this.getResources().getDimension(
                R.dimen.status_bar_height);
        headerLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeObserver in onDestroy. Both listeners stay subscribed for the
        // whole fragment lifetime, including while it is hidden or paused.
        appRuntime.addObserver(badgeListener);
        appRuntime.addObserver(dataListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);

        // Stays visible until a study or elective response or an offline refreshData hides it.
        showProgress();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen re-requests data for all modules.
        refreshData();
        bannerModule.startAutoScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again refreshes only account data, not the full module set that
            // onResume reloads.
            refreshAccount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        bannerModule.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the banner before the observers are removed in the lines below.
        bannerModule.destroy();

        appRuntime.removeObserver(badgeListener);
        appRuntime.removeObserver(dataListener);
    }

    private void initViews(View rootView) {
        scrollView = rootView.findViewById(R.id.sv_content);
        // Only pull-to-refresh is enabled. Load-more and auto-load are off, which is why
        // onLoadMore below is empty.
        scrollView.setEnableFullScroll(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            // Five seconds in milliseconds, compared against SystemClock.elapsedRealtime, which
            // counts from boot and ignores wall-clock changes. Example: with the last refresh at
            // 10000 ms, a pull at 12000 gives 10000 + 5000 > 12000, so it is ignored. A pull at
            // 15001 goes through.
            final long refreshInterval = 5 * 1000;
            private long lastRefreshTime = 0;

            @Override
            public void onRefresh() {
                // ignore pull-to-refresh within the interval since the last refresh
                if (lastRefreshTime + refreshInterval > SystemClock.elapsedRealtime()) {
                    // Closes the pull header. Otherwise the header would keep spinning, because no
                    // refresh was started and no response will stop it.
                    scrollView.stopRefresh();
                    return;
                }
                lastRefreshTime = SystemClock.elapsedRealtime();

                refreshData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        noticePointView = rootView.findViewById(R.id.tv_notice_point);
        progressBar = rootView.findViewById(R.id.progress_bar);
        sortableContainer = rootView.findViewById(R.id.ll_sortable);

        noNetView = rootView.findViewById(R.id.home_no_net);
        // When offline, tapping the banner opens the downloads screen (see onClick).
        noNetView.setOnClickListener(this);

        // Must run after sortableContainer is found, because initModules inflates module views
        // against that container.
        initTopViews();
        initModules();
    }

    public void refreshData() {

        // Updated before the connectivity check so the banner reflects the current state whether
        // or not requests go out.
        updateNoNetView();
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            // No requests are made on this path, so no response callback will stop the spinner or
            // hide the progress bar. Both are done here instead.
            scrollView.stopRefresh();
            hideProgress();
            return;
        }

        // Asks the AccessManager for home data. Its responses arrive in dataListener, which fills
        // the study, elective and other modules.
        requestStudyPlan();
        refreshAccount();
        bannerModule.loadBanner();
        titleModule.loadData();
        menuModule.loadData();
        noticeModule.loadData();
        newStaffModule.loadData();
        liveModule.loadData();
        headlineModule.loadData();
        lecturerModule.loadData();
        electiveModule.loadData();
        rankingModule.loadData();
        // Must follow the other loads because it depends on configLoaded and studyArrangeIsPlan,
        // which the config response sets.
        refreshStudyArrangeModules();
    }

    public void refreshStudyArrangeModules() {
        if (configLoaded) {
            // After the config has loaded, only the module actually placed in the container is
            // loaded.
            if (studyArrangeIsPlan) {
                studyPlanModule.loadData();
            } else {
                studyCourseModule.loadData();
            }
        } else {
            studyPlanModule.loadData();
            studyCourseModule.loadData();
        }
    }

    private void initTopViews() {
        bindSearchClicks();
        // Banner first, because initBanner assigns bannerModule, which onResume and onPause use
        // right away.
        initBanner();
        initMenu();
        initNotice();
        initTitle();
    }

    private void initModules() {
        initLiveModule();
        initHeadlineModule();
        initRankingModule();
        initNewStaffModule();
        initStudyArrangeModules();
        initLecturerModule();
        initElectiveModule();
        initPeriodPlanModule();
    }

    private void bindSearchClicks() {
        rootView.findViewById(R.id.txtSearchHint).setOnClickListener(this);
        rootView.findViewById(R.id.iv_scan).setOnClickListener(this);
        rootView.findViewById(R.id.tv_notice).setOnClickListener(this);
    }

    private void initBanner() {
        bannerView = rootView.findViewById(R.id.banner);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        lp.width = EnvironmentUtils.getScreenWidth();
        // Height is the screen width divided by 2.86. For example, a 1080 px wide screen gives
        // 1080 / 2.86 = 377.6, which is truncated to 377 px.
        lp.height = (int) (lp.width / 2.86f);
        bannerView.setLayoutParams(lp);
        bannerModule = new HomeBannerModule(mActivity, rootView, 0, false);
        bannerModule.setIndicatorDrawables(R.drawable.icon_ad_normal_rect, R.drawable.icon_ad_selected_rect);
        bannerModule.showIndicator(true, EnvironmentUtils.dip2px(10.0f));
    }

    private void initMenu() {
        menuModule = new HomeMenuModule(mActivity, rootView);
    }

    private void initNotice() {
        noticeModule = new HomeNoticeModule(mActivity, rootView);
    }

    private void initTitle() {
        titleModule = new HomeTitleModule(mActivity, this, rootView);
    }

    private void initLiveModule() {
        View liveView = getLayoutInflater().inflate(R.layout.layout_home_module_live,
                sortableContainer, false);
        liveModule = new HomeLiveModule(mActivity, liveView);
    }

    private void initHeadlineModule() {
        View headlineView = getLayoutInflater().inflate(R.layout.layout_home_module_headline,
                sortableContainer, false);
        headlineModule = new HomeHeadlineModule(mActivity, headlineView);
    }

    private void initRankingModule() {
        View rankingView = getLayoutInflater().inflate(R.layout.layout_home_module_study_ranking,
                sortableContainer, false);
        rankingModule = new HomeRankingModule(mActivity, rankingView);
    }

    private void initNewStaffModule() {
        View newStaffView = getLayoutInflater().inflate(R.layout.layout_home_module_new_staff,
                sortableContainer, false);
        newStaffModule = new HomeNewStaffModule(mActivity, newStaffView);
    }

    private void initStudyArrangeModules() {
        // The same layout is inflated twice to give two independent view instances. Each config
        // item adds at most one of them, so the plan and course modules never share a view.
        View planView = getLayoutInflater().inflate(R.layout.layout_home_module_study_arrange,
                sortableContainer, false);
        studyPlanModule = new HomeStudyPlanModule(mActivity, planView);

        View courseView = getLayoutInflater().inflate(R.layout.layout_home_module_study_arrange,
                sortableContainer, false);
        studyCourseModule = new HomeStudyCourseModule(mActivity, courseView);
    }

    private void initLecturerModule() {
        View lecturerView = getLayoutInflater().inflate(R.layout.layout_home_module_top_lecturer,
                sortableContainer, false);
        lecturerModule = new HomeLecturerModule(mActivity, lecturerView);
    }

    private void initElectiveModule() {
        View electiveView = getLayoutInflater().inflate(R.layout.layout_home_module_elective,
                sortableContainer, false);
        electiveModule = new HomeElectiveModule(mActivity, electiveView);
    }

    private void initPeriodPlanModule() {
        View periodPlanView = getLayoutInflater().inflate(R.layout.layout_home_module_period_plan,
                sortableContainer, false);
        periodPlanModule = new HomePeriodPlanModule(mActivity, periodPlanView);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scan:
                startScan();
                break;
            case R.id.txtSearchHint:
                // The destination depends on the user's global-search flag. A null user falls back
                // to course search. Each branch logs its own event id to both MobclickAgent and
                // EventTracker.
                UserInfo userInfo = UserInfo.getInstance(getContext());
                if (userInfo != null && userInfo.is_open_global_search()) {
                    SearchCompositeActivity.launch(mActivity, false);
                    MobclickAgent.onEvent(mActivity, "603");
                    EventTracker.onEvent("603");
                } else {
                    SearchCourseActivity.launch(mActivity, false);
                    MobclickAgent.onEvent(mActivity, "601");
                    EventTracker.onEvent("601");
                }
                break;
            case R.id.tv_notice:
                // Opens the message screen with 0 as its argument.
                MessageNoticeActivity.launch(mActivity, 0);
                break;
            case R.id.home_no_net:
                startActivity(new Intent(mActivity, MyDownloadActivity.class));
                break;
        }
    }

    private void updateNoNetView() {
        boolean isNetWorkActive = NetworkUtil.isNetworkConnected(mActivity);
        // GONE when connected so the banner takes no space; VISIBLE when offline.
        noNetView.setVisibility(isNetWorkActive ? View.GONE : View.VISIBLE);
    }

    private void requestStudyPlan() {
        AccessManager accessManager = (AccessManager) appRuntime.getManager(3);
        accessManager.requestHomeData();
    }

    /**
     * Registered in onCreate, before onCreateView creates the modules. For that reason most
     * callbacks check their module for null before forwarding the result.
     */
    private AccessCallback dataListener = new AccessCallback() {
        @Override
        public void respGetNewNavigation(boolean success, NavigationEn navigation) {
            if (menuModule != null) {
                menuModule.setData(success, navigation);
            }
        }

        @Override
        public void respGetNewStaff(boolean success, ApiResponse<TaskEn> response) {
            newStaffModule.setData(success, response);
        }

        @Override
        public void respHomeStudyPlan(boolean success, ArrayList<HomeTaskEn> tasks) {
            // The first study response to arrive hides the initial progress bar. Calling
            // hideProgress again later has no further effect.
            hideProgress();

            if (studyCourseModule != null) {
                studyCourseModule.setData(success, tasks);
            }
        }

        @Override
        public void respHomeStudyPlanNew(boolean success, ArrayList<StudyPlanEn> plans) {
            hideProgress();

            if (studyPlanModule != null) {
                studyPlanModule.setData(success, plans);
            }
        }

        @Override
        public void respGetTopLecturer(boolean success, TopLecturerEn topLecturer) {
            if (lecturerModule != null) {
                lecturerModule.setData(success, topLecturer);
            }
        }

        @Override
        public void respGetGuessLikeCourse(boolean success, ArrayList<CommonCourseEn> courses) {
            // Guess-like and optional course responses end a running pull-to-refresh. A refresh
            // therefore stops spinning when either of these returns, not when all modules have
            // loaded.
            scrollView.stopRefresh();
            hideProgress();
            if (electiveModule != null) {
                electiveModule.setGuessLikeCourses(success, courses);
            }
        }

        @Override
        public void respGetOptionalCourse(boolean success, ArrayList<CommonCourseEn> courses) {
            scrollView.stopRefresh();
            hideProgress();

            if (electiveModule != null) {
                electiveModule.setOptionalCourses(success, courses);
            }
        }

        @Override
        public void respGetPeriodPlan(boolean success, ApiResponse<List<TaskEn>> plans) {
            // Passes the plans, together with the config entry's display name as the title, to the
            // period plan module. If several entries have code period_plan, setData runs once for
            // each.
            for (ConfigItemEn config : configs) {
                if (config.code.equals("period_plan")) {
                    periodPlanModule.setData(success, plans, config.name);
                }
            }
        }

        @Override
        public void respGetLiveHome(boolean success, ArrayList<LiveEn> liveList) {
            if (liveModule != null) {
                liveModule.setData(success, liveList);
            }
        }

        @Override
        public void respGetStudyRankingList(boolean success, List<StudyRankingEn> rankingList) {
            if (rankingModule != null) {
                rankingModule.setData(success, rankingList);
            }
        }

        @Override
        public void respGetHomeConfigUi(boolean success, ApiResponse<ConfigsEn> configGroup) {
            if (success) {
                configLoaded = true;

                // Maps server config codes to modules. study_arrange and study_arrange_plan both
                // map to the plan module. Codes missing from the map are skipped below.
                final Map<String, HomeModule> modules = new HashMap<String, HomeModule>();
                modules.put("living", liveModule);
                modules.put("hot_headlines", headlineModule);
                modules.put("scholar_lord", rankingModule);
                modules.put("new_staff", newStaffModule);
                modules.put("period_plan", periodPlanModule);
                modules.put("study_arrange", studyPlanModule);
                modules.put("study_arrange_plan", studyPlanModule);
                modules.put("study_arrange_course", studyCourseModule);
                modules.put("lecturer_top", lecturerModule);
                modules.put("elective_recommend", electiveModule);

                // Cleared before views are re-added. A repeated config response would otherwise
                // add a view that already has a parent, which Android rejects with
                // IllegalStateException.
                sortableContainer.removeAllViews();

                if (configGroup != null && configGroup.data != null) {
                    configs = configGroup.data.configs;
                    for (ConfigItemEn item : configGroup.data.configs) {
                        // The order of config items becomes the order of module views, and items
                        // with display_status false add nothing.
                        if (item.display_status) { // 显示
                            // Any code starting with study_arrange picks a module by sub_name.
                            // Example: sub_name "plan" adds the plan view and sets
                            // studyArrangeIsPlan true; any other sub_name adds the course view and
                            // sets it false. If several such items are displayed, the last one
                            // decides the flag.
                            if (item.code.startsWith("study_arrange")) {
                                if ("plan".equals(item.sub_name)) {
                                    sortableContainer
                                            .addView(modules.get("study_arrange_plan").getView());
                                    studyArrangeIsPlan = true;
                                } else {
                                    sortableContainer.addView(modules.get("study_arrange_course")
                                            .getView());
                                    studyArrangeIsPlan = false;
                                }
                            } else if (modules.get(item.code) != null) {
                                sortableContainer.addView(modules.get(item.code).getView());
                            }
                        }
                        // Display counts are applied even when the item is hidden.
                        // Integer.parseInt throws NumberFormatException if value is not a decimal
                        // integer.
                        if ("study_arrange".equals(item.code)) {
                            if ("plan".equals(item.sub_name)) {
                                studyPlanModule.setDisplayCount(Integer.parseInt(item.value));
                            } else {
                                studyCourseModule.setDisplayCount(Integer.parseInt(item.value));
                            }
                        }
                        if ("lecturer_top".equals(item.code)) {
                            lecturerModule.setDisplayCount(Integer.parseInt(item.value));
                        }
                        // The test is whether the code is a substring of "period_plan". It matches
                        // "period_plan" itself, and also codes such as "plan" or "period". A match
                        // starts the period plan load, whose result reaches respGetPeriodPlan and
                        // uses the configs list assigned above.
                        if ("period_plan".contains(item.code)) {
                            periodPlanModule.loadData();
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives account-side results (headline, notice badge, study stats, home messages, title
     * state, banners) and forwards each one to its module. Registered in onCreate alongside
     * dataListener.
     */
    private AccountObserver badgeListener = new AccountObserver() {
        @Override
        public void respGetHeadline(boolean isSuccess, HeadlineEn headline) {
            if (headlineModule != null) {
                headlineModule.setData(isSuccess, headline);
            }
        }

        @Override
        public void respGetNoticeBadge(boolean isSuccess, NoticeEn notice) {
            if (isSuccess) {
                // A null notice, a zero count or a failed request hides the red dot. Counts from 1
                // to 99 show as the number, and anything larger shows "99+". For example, 150
                // shows "99+" and 7 shows "7".
                if (notice != null && notice.home_page_badge > 0) {
                    noticePointView.setVisibility(View.VISIBLE);
                    noticePointView.setText(notice.home_page_badge > 99 ? "99+" : notice.home_page_badge
                            + "");
                } else {
                    noticePointView.setVisibility(View.GONE);
                }
            } else {
                noticePointView.setVisibility(View.GONE);
            }

            // The title module receives the same badge result, whether the request succeeded or
            // failed.
            if (titleModule != null) {
                titleModule.setNoticeBadge(isSuccess, notice);
            }
        }

        @Override
        public void respGetStudyStat(boolean isSuccess, boolean isFromCache, StudyStatEn stat) {
            // isFromCache is passed through unchanged, so the title module can tell cached stats
            // apart from fresh ones.
            if (titleModule != null) {
                titleModule.setStudyStat(isSuccess, isFromCache, stat);
            }
        }

        @Override
        public void respGetHomeMessages(boolean isSuccess, List<HomeMessageEn> messageList) {
            if (noticeModule != null) {
                noticeModule.setData(isSuccess, messageList);
            }
        }

        @Override
        public void respUpdateTitle(boolean isSuccess, boolean isCache) {
            if (titleModule != null) {
                titleModule.updateState(isSuccess, isCache);
            }
        }

        @Override
        public void respGetBanners(boolean isSuccess, ArrayList<HomeAdvertisement> bannerList) {
            if (bannerModule != null) {
                bannerModule.setData(isSuccess, bannerList);
            }
        }
    };

    /**
     * Requests a fresh copy of account info. Called from refreshData and whenever the fragment is
     * shown again after being hidden.
     */
    private void refreshAccount() {
        AccountManager accountManager = (AccountManager) appRuntime
                .getManager(1);
        accountManager.refreshAccountInfo();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in initViews, fixTransparentStatusBar and the
        // top-view init methods. Otherwise findViewById returns null and the first use of that
        // view fails.
        return R.layout.home_fg_new;
    }

}
