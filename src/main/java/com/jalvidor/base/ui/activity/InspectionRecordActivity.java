/*
 * Shows one inspection record as a list. When the launch flag allows it, the user can also export
 * the record as a spreadsheet or open a replay of its live session. onCreate reads the record id
 * and flag, sets up the title bar buttons, registers two observers and requests the record by id.
 * The record response stores the business id and inspection name that the replay and export
 * actions later use, then fills the list. Export downloads to a path built from the name and id
 * and opens that same path when the download succeeds.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.InspectionItem;
import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.common.util.FileOpener;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccessManager;
import com.jalvidor.base.manager.AliasCallback;
import com.jalvidor.base.manager.DownloadManager;
import com.jalvidor.base.ui.adapter.InspectionRecordAdapter;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;
import com.jalvidor.lib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 打点记录单个记录
 */
public class InspectionRecordActivity extends TitlebarActivity {

    public static final String TAG = "InspectionRecordActivity";
    /**
     * Export files go in an inspection folder under the app's external files directory. The
     * trailing separator lets a file name be appended directly.
     */
    public static final String FILE_PATH = FileUtil.getExternalFilesDir() + File.separator + "inspection" + File.separator;

    private ListView listView;

    private int recordId;
    /**
     * Set from the loaded record. Until the record arrives it stays 0, and that is the value a
     * replay request would send.
     */
    private int businessId;

    /**
     * Set from the loaded record and used as the first part of the exported file name.
     */
    private String inspectionName;

    private InspectionRecordAdapter recordAdapter;
    private AccessManager inspectionManager;
    private List<InspectionItem> itemList;
    private boolean funcEnabled;

    private DownloadManager fileDownloadManager;

    /**
     * This overload leaves out the flag extra, so readIntent reads false and the export and replay
     * buttons are hidden.
     */
    public static void launch(Activity activity, int id) {
        Intent intent = new Intent(activity, InspectionRecordActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, int id, boolean isFuncEnable) {
        Intent intent = new Intent(activity, InspectionRecordActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_func_enable", isFuncEnable);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitleBar(R.layout.title_layout_inspection_record);
        setContentView(R.layout.activity_inspection_single_record);

        readIntent();
        initViews();
        loadData();
    }

    private void readIntent() {
        recordId = getIntent().getIntExtra("id", 0);
        funcEnabled = getIntent().getBooleanExtra("is_func_enable", false);
    }

    /**
     * 如果未开启功能，则需隐藏导出、重播按钮，设置标题为 评估结果
     */
    private void initViews() {
        if (!funcEnabled) {
            setTitle(R.string.evaluate_result);
        }
        ImageView exportImageView = findViewById(R.id.iv_export);
        ImageView replayImageView = findViewById(R.id.iv_replay);
        // INVISIBLE rather than GONE keeps the space the buttons take in the custom title bar
        // layout.
        exportImageView.setVisibility(funcEnabled ? View.VISIBLE : View.INVISIBLE);
        replayImageView.setVisibility(funcEnabled ? View.VISIBLE : View.INVISIBLE);

        exportImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportRecord();
            }
        });

        replayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer comes back through respGetLiveDetail, which either opens playback or
                // shows a toast.
                inspectionManager.getLiveDetail(businessId);
            }
        });

        listView = findViewById(R.id.lv);
    }

    private void loadData() {
        itemList = new ArrayList<>();
        fileDownloadManager = (DownloadManager) ManagerRegistry.getManager(8);

        // The observers are added before the record request is sent, so its response reaches them.
        ManagerRegistry.addObserver(inspectionListener);
        ManagerRegistry.addObserver(downloadListener);

        inspectionManager = (AccessManager) ManagerRegistry.getManager(3);
        inspectionManager.getInspectionRecordById(recordId);
        // This progress indicator is dismissed in respInspectionRecordById whether or not the
        // request succeeded.
        showProgress();
    }

    private void exportRecord() {
        String downloadUrl = AppConfig.BASE_URL + "live/inspection/download/" + recordId;
        // The target path must match the one in openExportedFile. For example, a name of Gate and
        // record id 42 give FILE_PATH plus Gate-42.xlsx in both places.
        fileDownloadManager.download(downloadUrl, FILE_PATH + inspectionName + "-" + recordId + ".xlsx");

        // Either download callback dismisses this progress indicator.
        showProgress(getString(R.string.export_and_waiting));
    }

    private void openExportedFile() {
        FileOpener.open(this, new File(FILE_PATH + inspectionName + "-" + recordId + ".xlsx"));
    }

    private AccessCallback inspectionListener = new AccessCallback() {
        @Override
        public void respInspectionRecordById(boolean isSuccess, InspectionRecord record) {
            super.respInspectionRecordById(isSuccess, record);
            dismissProgress();
            if (isSuccess) {
                businessId = record.businessId;
                inspectionName = record.inspectionName;

                if (funcEnabled) {
                    // When functions are disabled, the title set in initViews stays and the record
                    // name is not shown.
                    TextView titleTextView = findViewById(R.id.title);
                    titleTextView.setText(inspectionName);
                }

                // The same list instance is cleared and refilled, while a new adapter, also given
                // the record, is built on each response.
                itemList.clear();
                itemList.addAll(record.list);
                recordAdapter = new InspectionRecordAdapter(InspectionRecordActivity.this, itemList, record);
                listView.setAdapter(recordAdapter);
            }
        }

        @Override
        public void respGetLiveDetail(boolean isSuccess, ApiResponse<LiveDetail> response) {
            super.respGetLiveDetail(isSuccess, response);
            if (isSuccess && response.data != null) {
                LiveDetail liveDetail = response.data;
                // Only the first live entry decides whether a replay is offered; with none there is no replay.
                if (liveDetail.lives != null && !liveDetail.lives.isEmpty() && liveDetail.lives.get(0).hasRecord) {
                    VodPlayActivity.launcher(InspectionRecordActivity.this, getString(R.string.vod_replay), liveDetail.getId(), liveDetail.lives.get(0).id);
                } else {
                    ToastUtil.showToast(InspectionRecordActivity.this, getString(R.string.no_replay_now));
                }
            }
        }
    };

    private AliasCallback downloadListener = new AliasCallback() {
        @Override
        public void onDownloadSuccess(String target) {
            // The target argument is not used. The file is opened from the path rebuilt from the
            // stored name and record id.
            super.onDownloadSuccess(target);
            dismissProgress();
            openExportedFile();
        }

        @Override
        public void onDownloadFailed(String e, int progress) {
            FLog.d(TAG, "下载失败，请重试!");
            ToastUtil.showToast(InspectionRecordActivity.this.context, "下载失败，请重试!");
            dismissProgress();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ManagerRegistry.removeObserver(inspectionListener);
        ManagerRegistry.removeObserver(downloadListener);
        // The download manager is released only after its observer has been removed.
        fileDownloadManager.release();
    }
}
