/*
 * Shows the detail page of one live session. It registers a callback with the manager registry,
 * asks the access manager for the session detail and its certificate, and fills the cover,
 * schedule, status, description, lecturer and catalog views when the answers arrive. A failed
 * detail response either closes the page (code 400) or shows a retry state that calls loadData
 * again. The intro and catalog tabs switch between two panes, and the play button opens a replay
 * player or a live player depending on the isHistory extra. The callback is removed from the
 * registry in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.common.util.LanguageHelper;
import com.jalvidor.base.common.util.CertificateViewer;
import com.jalvidor.base.common.entity.CertificateList;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.ui.adapter.LiveCatalogAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.LiveIndustry;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Intent keys read back in onCreate, onResolveIntent and onClick; KEY_ID is also the bundle
     * key for saved state.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_IS_HISTORY = "isHistory";
    public static final String KEY_TITLE = "title";
    /**
     * Session id sent with both requests in loadData; filled from the intent in onResolveIntent or
     * from saved state in onRestoreData.
     */
    private long liveId;
    /**
     * Type-specific title picked in showDetail and handed to the player; it stays at its previous
     * value when the type matches none of the four handled values.
     */
    private String liveTitle = "";

    private TextView introTab;
    private TextView catalogTab;
    private LinearLayout introLayout;
    private ListView catalogList;

    private SimpleDraweeView coverImage;
    private ImageView labelImage;
    private TextView nameText;
    private TextView lecturerText;
    private TextView timeText;
    private TextView onLiveNumText;
    private TextView periodIntroText;
    private TagGroup labelGroup;
    private GridView targetGrid;
    private TextView descText;
    private CollapseWebView descWebView;
    private Button playButton;
    private RelativeLayout btnLayout;

    // 讲师介绍
    private SimpleDraweeView lecturerHeadImage;
    private TextView lecturerNameText;
    private TagGroup industryTagGroup;
    private GridView industryGrid;
    private TextView signatureText;
    private FrameLayout signatureLayout;
    private TextView foldText;
    private TextView unfoldText;
    /**
     * Full line count of the signature, measured after layout; tapping unfold restores this many
     * lines.
     */
    private int signatureLineCount;

    private LinearLayout certLayout;
    private SimpleDraweeView certImage;

    private LiveCatalogAdapter liveAdapter;
    private AccessManager liveManager;

    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Receives both answers started by loadData; view updates happen only here, after the matching
     * response arrives.
     */
    private AccessCallback responseListener = new AccessCallback() {
        @Override
        public void respGetLiveDetail(boolean successful, ApiResponse<LiveDetail> response) {
            LiveDetail liveDetail = response.data;
            if (successful && liveDetail != null) {
                showDetail(liveDetail);
                showCatalog(liveDetail);
            } else {
                // A 400 response closes the page instead of offering a retry; any other failure,
                // or a success with no data, shows the retry state.
                if (response.code == 400){
                    finish();
                }else{
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

        @Override
        public void respPostLiveCert(boolean success, ApiResponse<CertificateList> response) {
            if (success) {
                final CertificateList certList = response.data;
                // Only the first certificate is shown; on failure or an empty list the certificate
                // layout keeps its initial visibility.
                if (certList != null && certList.items != null && certList.items.size() > 0) {
                    certImage.setImageURI(certList.items.get(0).certificate_img_url);
                    certLayout.setVisibility(View.VISIBLE);
                    certImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets the first certificate's image URL and its validity
                            // flag.
                            CertificateViewer.show(LiveDetailActivity.this,
                                    certList.items.get(0).certificate_img_url,
                                    certList.items.get(0).is_validity);
                        }
                    });
                }
            }
        }
    };

    /**
     * Packs the id, history flag and title into the extras that onCreate, onResolveIntent and
     * onClick read.
     */
    public static void launcher(Context context, String title, long liveid, boolean isHistory) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra(KEY_ID, liveid);
        intent.putExtra(KEY_IS_HISTORY, isHistory);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        setTitle(getIntent().getStringExtra(KEY_TITLE));

        // The observer is registered before loadData so the callback is in place when the manager
        // answers.
        ManagerRegistry.addObserver(responseListener);
        liveManager = (AccessManager) ManagerRegistry.getManager(3);
        initView();
        loadData();
    }

    private void initView() {
        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        // The loading state stays until a detail response switches it to normal or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        introTab = findViewById(R.id.tv_intro);
        catalogTab = findViewById(R.id.tv_catalog);
        introLayout = findViewById(R.id.rl_intro);
        catalogList = findViewById(R.id.lv_catalog);

        coverImage = findViewById(R.id.iv_pic);
        labelImage = findViewById(R.id.iv_label);
        // Hidden here; nothing in this class shows it again.
        labelImage.setVisibility(View.GONE);
        nameText = findViewById(R.id.tv_name);
        lecturerText = findViewById(R.id.tv_lecturer);
        timeText = findViewById(R.id.tv_time);
        onLiveNumText = findViewById(R.id.tv_on_live_num);
        periodIntroText = findViewById(R.id.tv_period_intro);
        labelGroup = findViewById(R.id.label_list);
        targetGrid = findViewById(R.id.grid_target);
        descText = findViewById(R.id.tv_desc);
        descWebView = findViewById(R.id.clw_desc);
        playButton = findViewById(R.id.btn_play);
        btnLayout = findViewById(R.id.layout_btn);

        lecturerHeadImage = findViewById(R.id.iv_lecturer_head);
        lecturerNameText = findViewById(R.id.tv_lecturer_name);
        industryTagGroup = findViewById(R.id.tag_industries);
        industryGrid = findViewById(R.id.grid_industries);
        signatureText = findViewById(R.id.tv_lecturer_signature);
        signatureLayout = findViewById(R.id.fl_lecturer_signature);
        foldText = findViewById(R.id.tv_fold);
        unfoldText = findViewById(R.id.tv_unfold);

        certImage = findViewById(R.id.iv_cert);
        certLayout = findViewById(R.id.ll_cert);

        initListener();
    }

    private void initListener() {
        playButton.setOnClickListener(this);

        introTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disabled tab marks the selected one; the catalog listener below mirrors
                // these four steps the other way round.
                introTab.setEnabled(false);
                catalogTab.setEnabled(true);
                introLayout.setVisibility(View.VISIBLE);
                catalogList.setVisibility(View.GONE);
            }
        });

        catalogTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalogTab.setEnabled(false);
                introTab.setEnabled(true);
                introLayout.setVisibility(View.GONE);
                catalogList.setVisibility(View.VISIBLE);
            }
        });
    }

    private void applyInspectionLayout(LiveDetail detail){
        // 巡检类型隐藏目录栏和讲课类型
        if (detail.getType().equals("inspection")){
            catalogTab.setVisibility(View.GONE);
            findViewById(R.id.ll_live_inspection).setVisibility(View.GONE);
            findViewById(R.id.tv_label_lecture_type).setVisibility(View.GONE);
            findViewById(R.id.tv_lecture_type).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_title_lecturer)).setText(R.string.lecture_with_live_inspection);
            ((TextView)findViewById(R.id.tv_title_time)).setText(R.string.start_time_inspection);
        }
    }


    private void showDetail(LiveDetail detail) {
        // The inspection layout and the lecturer block are filled before the loading state is
        // cleared.
        applyInspectionLayout(detail);
        showLecturer(detail);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        coverImage.setImageURI(Uri.parse(detail.getImg()));
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        // Height is screen width times 0.56363636, truncated to an int; on a 1080 px wide screen
        // that gives 608 px.
        coverParams.height = (int) (EnvironmentUtils.getScreenWidth() * 0.56363636f);
        coverImage.requestLayout();

        String type = detail.getType();
        // "open" and "live" share one title; the chosen title is shown both in the lecture type
        // field and in the title bar.
        if ("meeting".equals(type)) {
            liveTitle = getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            liveTitle = getString(R.string.live_title_open);
        } else if ("live".equals(type)) {
            liveTitle = getString(R.string.live_title_open);
        } else if ("inspection".equals(type)) {
            liveTitle = getString(R.string.live_title_inspection);
        }
        ((TextView) findViewById(R.id.tv_lecture_type)).setText(liveTitle);
        setTitle(liveTitle);

        nameText.setText(detail.getName());
        lecturerText.setText(detail.lecturer);
        List<LiveDetail.LiveLabel> labels = detail.getLabels();
        if (labels != null && !labels.isEmpty()) {
            int labelSize = labels.size();
            // Null labels are skipped, so the tag count can be smaller than labelSize; an empty or
            // null label list hides the label caption and group instead.
            List<String> tags = new ArrayList<String>(labelSize);
            for (int i = 0; i < labelSize; i++) {
                LiveDetail.LiveLabel label = labels.get(i);
                if (label != null) {
                    tags.add(label.getName());
                }
            }
            labelGroup.setTags(tags);
        } else {
            findViewById(R.id.tv_title_label).setVisibility(View.GONE);
            labelGroup.setVisibility(View.GONE);
        }

        showDescription(detail);
        // With end_time 0 only the start date is shown; otherwise the "to" string and the end date
        // follow it, both formatted as yyyy-MM-dd.
        String endDate = detail.end_time > 0 ? getString(R.string.to) + DateUtil2.formatTime(detail.end_time, "yyyy-MM-dd") : "";
        timeText.setText(DateUtil2.formatTime(detail.begin_time, "yyyy-MM-dd") + endDate);
        // A multi-period session that has not started shows its period number: "第3期" in Chinese,
        // just "3" otherwise.
        if (detail.lives != null && detail.on_live_num > 1 && detail.status.equals("not_start")) {
            if (LanguageHelper.isChinese()) {
                onLiveNumText.setText("第" + detail.on_live_num + "期");
            } else {
                onLiveNumText.setText(String.valueOf(detail.on_live_num));
            }
            onLiveNumText.setVisibility(View.VISIBLE);
        } else {
            String status = detail.status;
            // Defaults used for any status not matched below: the ready text, color_j and the
            // start icon.
            int statusTxt = R.string.status_ready;
            int color = R.color.color_j;
            int icon = R.drawable.icon_start;
            switch (status) {
                case "not_start":
                    statusTxt = R.string.status_unstart;
                    break;
                case "about_to_start":
                    statusTxt = R.string.status_ready;
                    break;
                case "on_live":
                    statusTxt = R.string.status_ongoing;
                    color = R.color.color_f;
                    icon = R.drawable.icon_on_live;
                    break;
                case "over":
                    // A finished session with a recording (has_record 1) shows the ready text with
                    // the recap colour and icon; without one it shows the ended style.
                    if (detail.getHas_record() == 1) {
                        statusTxt = R.string.status_ready;
                        color = R.color.recap_orange;
                        icon = R.drawable.icon_recap;
                    } else {
                        statusTxt = R.string.status_end;
                        color = R.color.color_c;
                        icon = R.drawable.icon_live_stop;
                    }
                    break;
            }
            onLiveNumText.setText(getString(statusTxt));
            onLiveNumText.setTextColor(context.getResources().getColor(color));
            onLiveNumText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        if (StringUtils.isEmpty(detail.period_intro)) {
            periodIntroText.setVisibility(View.GONE);
        } else {
            periodIntroText.setVisibility(View.VISIBLE);
            periodIntroText.setText(detail.period_intro);
        }

        String status = detail.getStatus();
        if ("not_start".equals(status)) {
            // Not started: the button is shown but its listener is replaced, so tapping only shows
            // a not-started toast instead of reaching onClick.
            btnLayout.setVisibility(View.VISIBLE);
            playButton.setText(getString(R.string.live_on));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(LiveDetailActivity.this, R.string.live_no_start);
                }
            });
        } else if ("on_live".equals(status)) {
            // On live: the activity's own onClick from initListener stays in place and opens the
            // player.
            btnLayout.setVisibility(View.VISIBLE);
            playButton.setText(getString(R.string.live_on));
        } else if ("over".equals(status)) {
            // Over: the button row is hidden; any other status leaves the row as it was.
            btnLayout.setVisibility(View.GONE);
        }
    }

    private void showDescription(LiveDetail detail) {
        // A new WebView is created and handed to the collapsing container on each call, so a
        // retried load replaces the previous one.
        WebView webView = new WebView(this);
        webView.setBackgroundColor(getResources().getColor(R.color.b2));
        descWebView.setWebView(webView);
        webView.loadData(detail.description_html, "text/html; charset=UTF-8", null);
    }

    private void showLecturer(LiveDetail detail) {
        try {
            // An empty header URL falls back to the bundled round avatar; any exception while
            // setting the image is printed, and the rest of the lecturer block still runs.
            if (StringUtils.isEmpty(detail.header_url)) {
                lecturerHeadImage.setActualImageResource(R.drawable.default_avator_round);
            } else {
                lecturerHeadImage.setImageURI(Uri.parse(detail.header_url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lecturerNameText.setText(detail.lecturer);
        signatureText.setText(detail.signature);

        // Posted so the line count is read after the text has been laid out; before that,
        // getLineCount would not reflect the new text.
        signatureText.post(new Runnable() {
            @Override
            public void run() {
                signatureLineCount = signatureText.getLineCount();
                // More than two lines: collapse to two and show the unfold toggle; two lines or
                // fewer hide the toggle area and keep the text at its full height.
                if (signatureLineCount > 2) {
                    signatureLayout.setVisibility(View.VISIBLE);
                    signatureText.setLines(2);
                    unfoldText.setVisibility(View.VISIBLE);
                    foldText.setVisibility(View.GONE);
                } else {
                    signatureLayout.setVisibility(View.GONE);
                    signatureText.setLines(signatureLineCount);
                }
            }
        });

        foldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureText.setLines(2);
                unfoldText.setVisibility(View.VISIBLE);
                foldText.setVisibility(View.GONE);
            }
        });

        unfoldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureText.setLines(signatureLineCount);
                unfoldText.setVisibility(View.GONE);
                foldText.setVisibility(View.VISIBLE);
            }
        });

        // A null industry list leaves the tag group untouched; null entries are skipped.
        if (detail.industries != null) {
            int industrySize = detail.industries.size();
            List<String> industries = new ArrayList<String>(industrySize);
            for (int i = 0; i < industrySize; i++) {
                LiveIndustry industry = detail.industries.get(i);
                if (industry != null) {
                    industries.add(industry.name);
                }
            }
            industryTagGroup.setTags(industries);
        }
    }

    private void showCatalog(LiveDetail liveDetail) {
        // The catalog adapter is set only when the detail carries a list of lives.
        if (liveDetail != null && liveDetail.lives != null) {
            liveAdapter = new LiveCatalogAdapter(this, liveDetail.lives, liveDetail.getType(), liveDetail.getId());
            catalogList.setAdapter(liveAdapter);
        }
    }


    private void loadData() {
        // Both requests use liveId; the certificate request takes an int, so the id is narrowed
        // with a cast.
        liveManager.getLiveDetail(liveId);
        liveManager.postLiveCert((int) liveId);
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before the activity is torn down.
        ManagerRegistry.removeObserver(responseListener);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        if (intent != null) {
            liveId = intent.getLongExtra(KEY_ID, 0);
        }
    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {
        // The id is saved under KEY_ID so onRestoreData can read it back after recreation.
        savedInstanceState.putLong(KEY_ID, liveId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        liveId = savedInstanceState.getLong(KEY_ID);
    }

    /**
     * Checked first in onClick; while true, tapping play only shows a no-seat toast.
     */
    private boolean seatFull =false;

    @Override
    public void onClick(View v) {

        if(seatFull){
            ToastUtil.showToast(LiveDetailActivity.this, R.string.live_not_seat);
            return;
        }else{
            // The isHistory extra from the launcher chooses the replay player over the live
            // player; both get the type title and the session id.
            if (getIntent().getBooleanExtra(KEY_IS_HISTORY, false)) {
                VodPlayActivity.launcher(this, liveTitle, liveId);
            } else {
                LivePlayActivity.launcher(this, liveTitle, liveId);
            }
        }
    }
}
