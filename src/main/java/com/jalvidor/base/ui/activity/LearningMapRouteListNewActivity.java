/*
 * Shows one learning-map route as a path of course nodes over a background image, with a ranking
 * header and a live countdown on each course. onCreate takes the route id from the launch bundle,
 * registers routeListener with ManagerRegistry, builds the views, and then asks AccessManager for
 * the route list and the rank config. Both answers arrive in routeListener, which refills
 * courseList and the adapter and sets the rank header, title and empty state. A background thread
 * ticks once a second, lowering reminder times in courseList under its lock and posting the new
 * text to the UI thread. onDestroy stops that thread and unregisters the listener.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.StudyRouteInfo;
import com.jalvidor.base.common.entity.RouteCourse;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.adapter.RouteCourseAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.RouteRankConfig;
import com.jalvidor.base.ui.util.ImageLoadHelper;
import com.jalvidor.base.view.layoutmanager.PathPointLayoutManager;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.ArrayList;

public class LearningMapRouteListNewActivity extends TitlebarActivity {
    private RecyclerView recyclerView;
    private ConstraintLayout rankLayout;
    private RouteCourseAdapter adapter;
    private PathPointLayoutManager layoutManager;
    private StudyRouteInfo routeInfo;
    private NestedScrollView scrollView;
    private EmptyEmbeddedContainer emptyContainer;

    private SimpleDraweeView headCircleImage;
    private ImageView crownImage;
    private ImageView rankBgImage;
    private ImageView bgImage;
    private View topBlankView;
    private View blankView;
    private TextView nameText, rankText;
    private ImageView routerImage;
    /**
     * Time of the last accepted course click, used to drop any click that comes within 1000 ms of
     * it.
     */
    private long lastClickTime;
    /**
     * courseID and showDialog record the course opened from a route without reminders, so that
     * after the reload the finish dialog can appear once that course reports all of its items
     * finished.
     */
    public String courseID;
    public boolean showDialog;

    /**
     * Passed to MapCourseDetailNewActivity; when a result returns with this code, onActivityResult
     * reloads the route.
     */
    private int requestCode = 7890;

    /**
     * Loop flag for countDownThread: loadRouteList sets it to true and onDestroy sets it to false.
     */
    private Boolean threadRunning = true;

    /**
     * Parsed as a long for the route request and as an int for the ranking screen, so it has to
     * hold numeric text that fits both.
     */
    private String routeId = "";
    public String map_url, phase_url;

    /**
     * The id goes into a nested Bundle under the key "bundle", which onCreate unwraps with
     * getBundleExtra before reading "id".
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, LearningMapRouteListNewActivity.class);
        Bundle args = new Bundle();
        args.putString("id", id);
        intent.putExtra("bundle", args);
        context.startActivity(intent);
    }

    /**
     * Keeps the current title when the route name is empty.
     */
    private void setRouteTitle(StudyRouteInfo routeInfo) {
        if (!TextUtils.isEmpty(routeInfo.getRoute_name())) {
            setTitle(routeInfo.getRoute_name());
        }
    }

    /**
     * Makes the "no rank" toast appear at most once per screen, even though the list reloads after
     * every return from a course.
     */
    private boolean rankTipPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFill();
        setContentView(R.layout.activity_learning_map_route_list_new);
        setTitle(R.string.text_learn_map);
        mTitlebarImage.setImageResource(R.drawable.ic_map_introduce);
        mTitlebarImage.setVisibility(View.VISIBLE);
        routeId = getIntent().getBundleExtra("bundle").getString("id");
        PreferUtil.initPref(this);
        map_url = PreferUtil.getIns().getString("map_url", "");
        // Registered before the first request goes out and removed again in onDestroy.
        ManagerRegistry.addObserver(routeListener);
        initViews();
        loadRouteList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        // A Thread can be started only once, so initViews must run once; until the first response
        // fills courseList, the thread loops over an empty list.
        countDownThread.start();
        emptyContainer = findViewById(R.id.empty_container);
        bgImage = findViewById(R.id.iv_bg);
        headCircleImage = findViewById(R.id.iv_head_circle);
        crownImage = findViewById(R.id.iv_crown);
        routerImage = findViewById(R.id.iv_router);
        nameText = findViewById(R.id.tv_name);
        rankText = findViewById(R.id.tv_rank);
        rankBgImage = findViewById(R.id.iv_rank_bg);

        recyclerView = findViewById(R.id.recycler);

        blankView = findViewById(R.id.view_blank);
        topBlankView = findViewById(R.id.top_blank);
        rankLayout = findViewById(R.id.layout_rank);
        scrollView = findViewById(R.id.scroll_view);
        // The background changes only when a map url was stored; otherwise the layout's own image
        // stays.
        if (!TextUtils.isEmpty(map_url)){
            ImageLoadHelper.loadImage(LearningMapRouteListNewActivity.this, map_url, bgImage, R.drawable.img_bg_1);
        }

        // The retry state of the empty container sends both requests again.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadRouteList();
            }
        });
        // 跳转排行页面
        nameText.setOnClickListener(view -> {
            // All four rank views open the ranking screen; Integer.parseInt throws if routeId does
            // not fit in an int, although loadRouteList parses it as a long.
            MapRankingListActivity.launcher(context, Integer.parseInt(routeId));
        });
        rankText.setOnClickListener(view -> {
            MapRankingListActivity.launcher(context, Integer.parseInt(routeId));
        });
        crownImage.setOnClickListener(view -> {
            MapRankingListActivity.launcher(context, Integer.parseInt(routeId));
        });
        headCircleImage.setOnClickListener(view -> {
            MapRankingListActivity.launcher(context, Integer.parseInt(routeId));
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Once scrolled past 10 px, the rank header gets the title background at 0.8
                // alpha; back near the top only the background turns transparent, and the alpha
                // stays at 0.8.
                if (scrollY > 10) {
                    rankLayout.setBackground(getResources().getDrawable(R.drawable.bg_title_layout));
                    rankLayout.setAlpha(0.8f);
                } else {
                    rankLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        layoutManager = new PathPointLayoutManager();
        adapter = new RouteCourseAdapter(courseList);

        adapter.setOnItemClickListener(new RouteCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Debounce example: clicks at 0, 600 and 1200 ms; 600 is dropped (600 < 1000) and
                // 1200 goes through (1200 - 0 ≥ 1000).
                long curTime = System.currentTimeMillis();
                if (curTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = curTime;

                RouteCourse course = courseList.get(position);
                // True when the reminder time is at or below zero.
                boolean hasCountDown = course.getReminder_time() <= 0;

                // A locked course only shows a toast and is never opened.
                if (course.isHas_lock()) {
                    ToastUtil.showToast(context,
                            getResources().getString(R.string.study_map_learn_lock));
                    return;
                }
                // 是否有倒计时
                if (routeInfo.isHas_reminder()) {
                    // On routes with reminders, a passed course always opens. A course that shows
                    // a countdown or has a negative reminder time is blocked when it is invalid,
                    // or when it uses force_complete and its time is at or below zero. Every other
                    // course opens.
                    if (course.getState().equals("pass")) {
                        MapCourseDetailNewActivity.launch(context, course.getId(), course.getName(), requestCode);
                    } else if (course.isShow_reminder_time() || course.getReminder_time() < 0) {
                        if (course.getValid_status().equals("invalid") ||
                                (!TextUtils.isEmpty(course.getComplete_way())
                                        && course.getComplete_way().equals("force_complete") && hasCountDown)) {
                            ToastUtil.showToast(context,
                                    getResources().getString(R.string.study_route_detail_count_down_valid_status_tips));
                            // The invalid click is reported and the list reloaded only while the
                            // course is not yet marked valid_click, so repeated taps do not report
                            // again once the server sets it.
                            if (!course.isValid_click()) {
                                ((AccessManager)ElnApplication.getInstance().getAppRuntime().getManager(3)).reportInvalidCourseClick(Long.parseLong(course.getId()));
                                loadRouteList();
                            }
                        } else {
                            MapCourseDetailNewActivity.launch(context, course.getId(), course.getName(), requestCode);
                        }
                    } else {
                        MapCourseDetailNewActivity.launch(context, course.getId(), course.getName(), requestCode);
                    }
                } else {
                    // On routes without reminders, showDialog records whether the course was
                    // unfinished when opened; for example, 2 of 3 gives true, and if the reload
                    // then shows 3 of 3 the finish dialog appears.
                    courseID = course.getId();
                    showDialog = !(course.getCourse_finished_num() == course.getCourse_total_num());
                    MapCourseDetailNewActivity.launch(context, course.getId(), course.getName(), requestCode);
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Posted so that it runs after layout, when routerImage has a width; the scale is width /
        // 579, so a width of 1158 px gives 2.0, and top is measured from the bottom of
        // topBlankView.
        routerImage.post(new Runnable() {
            @Override
            public void run() {
                float ratio = routerImage.getWidth() / 579f;
                int left = routerImage.getLeft();
                int top = routerImage.getTop() - topBlankView.getBottom();
                layoutManager.setOffsetAndScale(left, top, ratio);
            }
        });


        mTitlebarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRouteInfoDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0x12f9 from any child screen closes this screen as well, before the
        // request code is checked.
        if (resultCode == 0x12f9) {
            finish();
            return;
        }
        // Reloading after the course detail returns refreshes locks, progress and countdowns, and
        // lets the finish-dialog check run.
        if (requestCode == this.requestCode) {
            loadRouteList();
        }
    }

    private void loadRouteList() {
        // The flag is set to true even when routeId is empty and no request is sent.
        threadRunning = true;
        if (TextUtils.isEmpty(routeId)) {
            return;
        }
        // Long.parseLong throws on non-numeric text; both answers come back through routeListener.
        long route_id = Long.parseLong(routeId);
        AccessManager am = (AccessManager) ManagerRegistry.getManager(3);
        am.getLearningMapRouteList(route_id);
        am.getMapRankConfig();
    }

    /**
     * The dialog cannot be cancelled, so the confirm button is the only way out, and it also
     * closes this screen.
     */
    private void showRevokedDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_route_map_finish, null);
        ConfirmDialog dialog = new ConfirmDialog.Builder(context)
                .setView(dialogView)
                .setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_map))
                .build();
        dialog.setCancelable(false);

        TextView nameView = dialog.findViewById(R.id.tv_finish_name);
        nameView.setText(R.string.learning_map_has_been_revoked);

        ImageView sureView = dialog.findViewById(R.id.iv_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * routeName receives the finished course's name; ScrollingMovementMethod lets a long name
     * scroll inside the text view.
     */
    private void showFinishDialog(Context context, String routeName) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_route_map_finish, null);
        ConfirmDialog dialog = new ConfirmDialog.Builder(context)
                .setView(dialogView)
                .setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_map))
                .build();
        dialog.setCancelable(false);

        TextView nameView = dialog.findViewById(R.id.tv_finish_name);
        ImageView sureView = dialog.findViewById(R.id.iv_sure);

        nameView.setText(String.format(context.getString(R.string.congratulation_you_have_finish), routeName));

        nameView.setMovementMethod(new ScrollingMovementMethod());

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Full-screen dialog that back or an outside touch can close; the two leading full-width
     * spaces indent the first line of the description, and an empty description leaves the
     * layout's text.
     */
    private void showRouteInfoDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_map_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView sureView = dialog.findViewById(R.id.iv_sure);
        TextView tvIntro = dialog.findViewById(R.id.tv_intro);
        if (routeInfo != null && !TextUtils.isEmpty(routeInfo.getRoute_description())) {
            tvIntro.setText("　　" + routeInfo.getRoute_description());
        }
        dialog.show();
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }



    /**
     * One list is shared by the adapter (given at construction), the click handler, the response
     * handler and the countdown thread; it is cleared and refilled in place so that they all keep
     * the same reference.
     */
    private ArrayList<RouteCourse> courseList = new ArrayList<>();

    // 回调处理
    private AccessCallback routeListener = new AccessCallback() {
        @Override
        public void respLearningMapRouteList(boolean success, ApiResponse<StudyRouteInfo> response) {
            if (success && response != null) {
                StudyRouteInfo info = response.data;
                if (info != null) {
                    if (info.isRevoked()) {
                        showRevokedDialog();
                        return;
                    }
                    LearningMapRouteListNewActivity.this.routeInfo = info;
                    setRouteTitle(LearningMapRouteListNewActivity.this.routeInfo);
                    // Shown when the user has no first-place entry but the route has value, and
                    // only once because of rankTipPending.
                    if (!info.isUser_first_exist() && info.isHasValue() && rankTipPending) {
                        rankTipPending = false;
                        ToastUtil.showToast(context, R.string.study_route_rank_none_tips);
                    }
                }
                // 数据填充
                if (info != null && info.items != null) {
                    // Refilled under the lock the countdown thread holds while it walks the list.
                    synchronized (courseList) {
                        courseList.clear();
                        courseList.addAll(info.items);
                    }
                    adapter.notifyDataSetChanged();
                    // Without rank info the header is hidden here, but respMapRankConfig can show
                    // it again, so the final visibility depends on which answer arrives last.
                    if (info.getUser_rank_info() != null) {
                        // 是否有排行数据
                        if (!info.isUser_first_exist()) {
                            headCircleImage.setVisibility(View.INVISIBLE);
                            crownImage.setVisibility(View.INVISIBLE);
                        } else {
                            headCircleImage.setVisibility(View.VISIBLE);
                            crownImage.setVisibility(View.VISIBLE);
                        }

                        nameText.setText(TextUtils.isEmpty(info.getUser_rank_info().getUser_name()) ? "" : info.getUser_rank_info().getUser_name());
                        // An empty ranking shows the "none" text instead of a rank number.
                        if (TextUtils.isEmpty(info.getUser_rank_info().getRanking())) {
                            rankText.setText(context.getString(R.string.study_route_rank_none));
                        } else {
                            rankText.setText(context.getString(R.string.current_ranking, TextUtils.isEmpty(info.getUser_rank_info().getRanking()) ? "0" : info.getUser_rank_info().getRanking()));
                        }
                        headCircleImage.setImageURI(Uri.parse(ImageUrlUtil.formatUrl(info.getUser_photo_first())));
                    } else {
                        rankLayout.setVisibility(View.GONE);
                        topBlankView.setVisibility(View.GONE);
                    }

                    setTitle(routeInfo.getRoute_name());

                    if (!TextUtils.isEmpty(courseID) && showDialog == true) {
                        for (RouteCourse routeCourse : info.items) {
                            // Requires at least one finished item, so a course with 0 of 0 never
                            // triggers the dialog; the loop stops at the first match.
                            if (routeCourse.getId().equals(courseID) && routeCourse.getCourse_finished_num() == routeCourse.getCourse_total_num() && routeCourse.getCourse_finished_num() > 0) {
                                // 弹窗展示
                                showFinishDialog(context, routeCourse.getName());
                                break;
                            }
                        }
                    }
                }

                // Checked even when info or its items are null, in which case courseList keeps its
                // earlier contents; for example, an empty list after a successful call shows the
                // no-data state.
                if (courseList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
            } else {
                // A failed or null response shows the retry state, whose button calls
                // loadRouteList.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respMapRankConfig(boolean isSuccess, ApiResponse<RouteRankConfig> response) {
            if (isSuccess && response != null) {
                RouteRankConfig rankConfig = response.data;
                if (rankConfig.getConfigs() != null) {
                    for (int i = 0; i < rankConfig.getConfigs().size(); i++) {
                        if (rankConfig.getConfigs().get(i).getCode().equals("study-route")) {
                            if (rankConfig.getConfigs().get(i).isDisplay_status()) {
                                rankLayout.setVisibility(View.VISIBLE);
                                topBlankView.setVisibility(View.VISIBLE);
                            } else {
                                rankLayout.setVisibility(View.GONE);
                                topBlankView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * ****************************** 倒计时 ********************************
     */
    private Thread countDownThread = new Thread() {
        @Override
        public void run() {
            // Each pass sleeps one second and then lowers the reminder time of every course
            // showing a countdown by one second; an interrupt ends the sleep early, and the loop
            // then checks the flag.
            while (threadRunning) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (courseList != null) {
                    synchronized (courseList) {
                        for (int i = 0; i < courseList.size(); i++) {
                            final int position = i;
                            final RouteCourse routeCourse = courseList.get(i);
                            if (routeCourse.isShow_reminder_time()) {
                                // Example: 65 becomes 64 and shows "left" with 64000 ms formatted;
                                // -5 shows "time out" with 5000 ms, because Math.abs is applied to
                                // the milliseconds.
                                long second = routeCourse.getReminder_time() - 1;
                                routeCourse.setReminder_time(second);
                                // Views may be touched only on the main thread; the runnable reads
                                // the reminder time when it runs, which can be after later
                                // decrements.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Uses the list index as the child index; getChildAt
                                            // returns null when no child exists there, and the
                                            // resulting NullPointerException is caught so only
                                            // that row's tick is skipped.
                                            TextView timeTextView = recyclerView.getChildAt(position).findViewById(R.id.tv_time);
                                            String time = DateUtil.formatTime3(timeTextView.getResources().getString(R.string.study_route_detail_count_down_day), Math.abs(routeCourse.getReminder_time() * 1000));
                                            if (routeCourse.getReminder_time() > 0) {
                                                timeTextView.setText(context.getResources().getString(R.string.left) + ":" + time);
                                            } else {
                                                timeTextView.setText(context.getResources().getString(R.string.time_out) + ":" + time);
                                            }
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the loop flag, waits 50 ms, then interrupts any sleep still pending, and
        // unregisters the listener before the base teardown.
        threadRunning = false;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        countDownThread.interrupt();
        countDownThread = null;
        ManagerRegistry.removeObserver(routeListener);
        super.onDestroy();
    }
}
