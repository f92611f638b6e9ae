/*
 * Builds the Discover tab: a list of entries that each open another screen, plus one button that
 * opens, installs or downloads a companion app. Entry visibility comes from flags on the
 * AccountManager. Four entries read their flags once in initViews, and the department report
 * re-reads its flag on each resume. The live entry and the companion-app row are shown by the
 * onModulesLoaded and onAppsLoaded callbacks. The button is driven by the appState string:
 * updateButtonState derives it from whether an activity handles the app's open URL and whether its
 * APK is on disk, onClick acts on it and moves it along, and the onDownload callbacks update it
 * and the button text as downloads report back.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.util.TitleBarHelper;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.DownloadManager;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.DepartmentReportActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LecturerCenterActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.QuizAuthorizeActivity;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.versionupdate.UpdateService;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.File;
import java.util.List;

public class DiscoverFragment extends BaseListFragment implements View.OnClickListener {
    private Button openButton = null;
    /**
     * Holds STATE_OPEN, STATE_INSTALL, STATE_DOWNLOAD, STATE_DOWNLOADING or STATE_CANCEL once
     * updateButtonState has run; until then it is empty, which matches no branch in onClick, so a
     * tap does nothing.
     */
    private String appState = "";
    /**
     * Passed to LiveActivity; onModulesLoaded sets it to live or liveinspection, whichever enabled
     * module comes first in the list.
     */
    private String liveType = "live";
    private RelativeLayout quizLayout = null;
    private View quizDivider = null;
    private TextView departmentReportView;
    private View departmentReportDivider;
    /**
     * The first app from onAppsLoaded, with its URLs made non-null and open_url suffixed; while it
     * is null the button and every download callback do nothing.
     */
    private ExternalApp externalApp = null;
    private TextView liveText = null;
    private View liveDivider = null;

    /**
     * Time in milliseconds of the last progress text update, used by onDownloadProgress to
     * throttle redraws.
     */
    private long lastProgressTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_discorver, container, false);
        TitleBarHelper.setTitle(root, getResources().getString(R.string.home_discovery));
        View backButton = root.findViewById(R.id.left_btn);
        // INVISIBLE rather than GONE, so the hidden back button still takes its place in the title
        // bar layout.
        backButton.setVisibility(View.INVISIBLE);
        initViews(root);
        return root;
    }


    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    protected void fixTransparentStatusBar(View containerView) {
        BaseActivity.addTransparentStatusBarBgView(mActivity, containerView);
        View bgView = containerView.findViewById(R.id.status_bar_background);
        // On devices DeviceUtil reports as Oppo or Vivo running below Android 6.0 (API 23), the
        // view behind the status bar gets the b_1_b color instead of the title bar color.
        if(DeviceUtil.isOppoOrVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            bgView.setBackgroundColor(getResources().getColor(R.color.b_1_b));
        }else{
            bgView.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        }
    }

    private void initViews(View root) {
        TextView txtLecturer, txtLearnMap, txtKnowledge, txtMall;
        View dividerLecturer, dividerLearnMap, dividerKnowledge, dividerMall;
        departmentReportView = root.findViewById(R.id.tv_department_report);
        departmentReportDivider = root.findViewById(R.id.divider_report);
        quizLayout = root.findViewById(R.id.rl_quiz);
        quizDivider = root.findViewById(R.id.divider_quiz);
        openButton = root.findViewById(R.id.btn_open);
        openButton.setOnClickListener(this);
        liveText = root.findViewById(R.id.txt_live);
        liveDivider = root.findViewById(R.id.divider_live);

        // Only the click listener is set here; this entry's visibility is left to
        // applyReportVisibility, which runs on each resume.
        departmentReportView.setOnClickListener(this);
        // 学习地图 知识库 知识商城 讲师中心
        txtLearnMap = root.findViewById(R.id.txt_learn_map);
        txtKnowledge = root.findViewById(R.id.txt_knowledge);
        txtMall = root.findViewById(R.id.txt_mall);
        txtLecturer = root.findViewById(R.id.txt_lecturer);
        dividerLearnMap = root.findViewById(R.id.divider_learning_map);
        dividerKnowledge = root.findViewById(R.id.divider_knowledge);
        dividerMall = root.findViewById(R.id.divider_mall);
        dividerLecturer = root.findViewById(R.id.divider_lecturer);

        // All entries send their clicks to onClick, which dispatches on the view id.
        root.findViewById(R.id.txt_birthday_wishes).setOnClickListener(this);
        root.findViewById(R.id.txt_business_magazine).setOnClickListener(this);
        root.findViewById(R.id.txt_lottery_center).setOnClickListener(this);
        root.findViewById(R.id.txt_mall).setOnClickListener(this);
        root.findViewById(R.id.txt_lecturer).setOnClickListener(this);
        root.findViewById(R.id.txt_learn_map).setOnClickListener(this);
        root.findViewById(R.id.txt_live).setOnClickListener(this);
        root.findViewById(R.id.txt_knowledge).setOnClickListener(this);
        // These four flags are read only here, when the view is created, so a change to them shows
        // only after the view is rebuilt.
        AccountManager am = (AccountManager) appRuntime.getManager(1);
        if (am.showLearningMap) {
            txtLearnMap.setVisibility(View.VISIBLE);
            dividerLearnMap.setVisibility(View.VISIBLE);
        } else {
            txtLearnMap.setVisibility(View.GONE);
            dividerLearnMap.setVisibility(View.GONE);
        }
        if (am.showKnowledge) {
            txtKnowledge.setVisibility(View.VISIBLE);
            dividerKnowledge.setVisibility(View.VISIBLE);
        } else {
            txtKnowledge.setVisibility(View.GONE);
            dividerKnowledge.setVisibility(View.GONE);
        }
        if (am.showMall) {
            txtMall.setVisibility(View.VISIBLE);
            dividerMall.setVisibility(View.VISIBLE);
        } else {
            txtMall.setVisibility(View.GONE);
            dividerMall.setVisibility(View.GONE);
        }
        if (am.showLecturer) {
            txtLecturer.setVisibility(View.VISIBLE);
            dividerLecturer.setVisibility(View.VISIBLE);
        } else {
            txtLecturer.setVisibility(View.GONE);
            dividerLecturer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-derives appState so that an install or removal of the companion app made while away
        // is reflected on the button.
        updateButtonState();
        AccountManager accountManager = (AccountManager) appRuntime.getManager(1);
        // The cached report flag is applied before the refresh calls; refreshReportVisibility lets
        // it be applied again later without a full resume.
        applyReportVisibility(accountManager);
        accountManager.refreshSettings();
        accountManager.refreshModules();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onResume is not called when a fragment is only shown or hidden, so the same refresh runs
        // here when it becomes visible; unlike onResume it does not re-apply the report flag.
        if(!hidden) {
            updateButtonState();
            AccountManager accountManager = (AccountManager) appRuntime.getManager(1);
            accountManager.refreshSettings();
            accountManager.refreshModules();
        }
    }

    private void applyReportVisibility(AccountManager accountManager) {
        if (accountManager.showDepartmentReport) {
            departmentReportView.setVisibility(View.VISIBLE);
            departmentReportDivider.setVisibility(View.VISIBLE);
        } else {
            departmentReportView.setVisibility(View.GONE);
            departmentReportDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_department_report:
                DepartmentReportActivity.launch(getActivity());
                break;
            case R.id.btn_open:
                // Each branch below acts on the current appState and, where it moves the state,
                // sets the next one before calling DownloadManager.
                if (externalApp != null) {
                    if ("STATE_OPEN".equals(appState)) {
                        // 打开
                        Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                        httpIntent.setData(Uri.parse(externalApp.open_url));
                        PackageManager pm = mActivity.getPackageManager();
                        // The handler check is repeated at tap time, so if no activity handles
                        // open_url any more the tap does nothing.
                        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(httpIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfoList.size() > 0) {
                            String ticket = UserPrefs.getInstance().getString("ticket");
                            String tenant = UserPrefs.getInstance().getString("tenantCode");
                            //返回值
                            httpIntent.putExtra("ticket", ticket);
                            httpIntent.putExtra("packageName", mActivity.getPackageName());
                            httpIntent.putExtra("appName", getAppName());
                            httpIntent.putExtra("authorizeActivity", QuizAuthorizeActivity.class.getCanonicalName());
                            httpIntent.putExtra("tenant", tenant);
                            // addressed by package to the first app found above, not left to any app that claims the scheme
                            httpIntent.setPackage(resolveInfoList.get(0).activityInfo.packageName);
                            startActivity(httpIntent);
                        }
                    } else if ("STATE_INSTALL".equals(appState)) {
                        // 安装
                        File file = new File(UpdateService.DOWNLOAD_DIR + externalApp.down_url.hashCode() + ".apk");
                        if (file.exists()) {
                            UpdateService.installApk(mActivity, UpdateService.DOWNLOAD_DIR + externalApp.down_url.hashCode() + ".apk");
                        }
                    } else if ("STATE_DOWNLOAD".equals(appState)) {
                        // 下载
                        appState = "STATE_DOWNLOADING";
                        DownloadManager mgr = (DownloadManager) appRuntime.getManager(8);
                        mgr.startDownload(externalApp.down_url, UpdateService.DOWNLOAD_DIR + externalApp.down_url.hashCode() + ".apk");
                    } else if ("STATE_DOWNLOADING".equals(appState)) {
                        // 取消下载
                        appState = "STATE_CANCEL";
                        DownloadManager mgr = (DownloadManager) appRuntime.getManager(8);
                        mgr.cancelDownload(externalApp.down_url);
                    } else if ("STATE_CANCEL".equals(appState)) {
                        // 继续下载
                        appState = "STATE_DOWNLOADING";
                        DownloadManager mgr = (DownloadManager) appRuntime.getManager(8);
                        mgr.startDownload(externalApp.down_url, UpdateService.DOWNLOAD_DIR + externalApp.down_url.hashCode() + ".apk");
                    }
                }
                break;
            case R.id.txt_live:
                // Opens whichever live module onModulesLoaded found enabled; live is the default.
                LiveActivity.launch(mActivity, liveType);
                break;
            case R.id.txt_business_magazine:
                launchActivity(MagazineListActivity.class);
                break;
            case R.id.txt_lottery_center:
                LotteryWebActivity.launch(getActivity());
                break;
            case R.id.txt_learn_map:
                LearningMapActivity.launch(getActivity());
                break;
            case R.id.txt_knowledge:
                KnowledgeBaseActivity.launch(mActivity);
                break;
            case R.id.txt_mall:
                ExchangeActivity.launch(getActivity());
                break;
            case R.id.txt_lecturer:
                LecturerCenterActivity.launch(getActivity());
                break;
            case R.id.txt_birthday_wishes:
                BirthdayActivity.launch(getActivity());
                break;
        }
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonState() {
        // Does nothing until onAppsLoaded has set externalApp.
        if (externalApp != null) {
            Intent httpIntent = new Intent(Intent.ACTION_VIEW);
            httpIntent.setData(Uri.parse(externalApp.open_url));
            PackageManager pm = mActivity.getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(httpIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // An installed handler for open_url takes priority over any downloaded APK, and the
            // APK at the hash-named path is deleted once the app is there.
            if (resolveInfoList.size() > 0) {
                openButton.setText(R.string.open);
                appState = "STATE_OPEN";
                File file = new File(UpdateService.DOWNLOAD_DIR + externalApp.down_url.hashCode() + ".apk");
                if (file.exists()) {
                    file.delete();
                }
            } else {
                // Without a handler, an existing file at the hash-named path makes the button
                // offer install; otherwise it offers download.
                File file = new File(UpdateService.DOWNLOAD_DIR + externalApp.down_url.hashCode() + ".apk");
                if (file.exists()) {
                    openButton.setText(R.string.install);
                    appState = "STATE_INSTALL";
                } else {
                    openButton.setText(R.string.download);
                    appState = "STATE_DOWNLOAD";
                }
            }
        }
    }

    private void launchActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * Returns this app's label, looked up through the application context's PackageManager;
     * onClick sends it as the appName extra.
     */
    private String getAppName() {
        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;
        try {
            pm = mActivity.getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) pm.getApplicationLabel(applicationInfo);
    }

    public void onDownloadProgress(String url, long currentSize, long totalSize) {
        // Only progress for the current app's down_url is shown; reports for any other URL are
        // ignored.
        if (externalApp != null && externalApp.down_url.equals(url)) {
            long now = System.currentTimeMillis();
            long elapsed = now - lastProgressTime;
            // refresh the progress text at most every 500 ms
            if (elapsed > 500) {
                // Multiplying before dividing keeps the integer percentage: 512 of 2048 bytes
                // gives 51200 / 2048 = 25, shown as 25%.
                long progress = currentSize * 100 / totalSize;
                openButton.setText(String.valueOf(progress) + "%");
                lastProgressTime = now;
            }
        }
    }

    public void onDownloadFailed(String url, int error) {
        if (externalApp != null && externalApp.down_url.equals(url)) {
            openButton.setText(R.string.download);
            // A failed download returns to STATE_DOWNLOAD so the next tap starts over; only
            // DownloadManager.ERROR_NETWORK gets the network message, any other error gets the
            // generic one.
            appState = "STATE_DOWNLOAD";
            if (DownloadManager.ERROR_NETWORK == error) {
                ToastUtil.showToast(mActivity, R.string.request_fail_network);
            } else {
                ToastUtil.showToast(mActivity, R.string.daren_download_fail);
            }
        }
    }

    public void onDownloadFinished(String url) {
        if (externalApp != null && externalApp.down_url.equals(url)) {
            openButton.setText(R.string.install);
            // Moves to STATE_INSTALL and starts the install right away from the same hash-named
            // path; if that install is left, the next tap offers it again from the file.
            appState = "STATE_INSTALL";
            UpdateService.installApk(mActivity, UpdateService.DOWNLOAD_DIR + externalApp.down_url.hashCode() + ".apk");
        }
    }

    public void onDownloadPaused(String url) {
        if (externalApp != null && externalApp.down_url.equals(url)) {
            // Only the text changes; appState is left as it was, so the next tap still acts on the
            // earlier state.
            openButton.setText(R.string.go_on);
        }
    }

    public void onAppsLoaded(boolean result, List<ExternalApp> list) {
        // A failed load leaves the row, its divider and externalApp as they were; a successful but
        // empty list hides the row.
        if (result) {
            if (list != null && list.size() > 0) {
                quizLayout.setVisibility(View.VISIBLE);
                quizDivider.setVisibility(View.VISIBLE);
                // Only the first app in the list is used.
                externalApp = list.get(0);
                // Null URLs become empty strings so the equals and hashCode calls made on them
                // elsewhere have a value.
                if (externalApp.down_url == null) {
                    externalApp.down_url = "";
                }
                if (externalApp.open_url == null) {
                    externalApp.open_url = "";
                }
                externalApp.open_url += "://authorization";
                // Sets the first button state now that both URLs are in place.
                updateButtonState();
            } else {
                quizLayout.setVisibility(View.GONE);
                quizDivider.setVisibility(View.GONE);
            }
        }
    }

    public void onModulesLoaded(boolean success, ApiResponse<List<Module>> response) {
        List<Module> list = response.data;
        // Nothing changes unless the call succeeded and the live views exist.
        if (success && liveDivider != null && liveText != null) {
            // Each module that is not an enabled live or liveinspection module hides the entry,
            // and the first enabled one shows it and ends the loop. The entry therefore ends up
            // visible exactly when some module is enabled as either; with modules [other, enabled
            // live] it is hidden, then shown with liveType live. An empty list leaves it
            // unchanged.
            for (Module module : list) {
                if ("live".equals(module.module) && module.enable) {
                    liveDivider.setVisibility(View.VISIBLE);
                    liveText.setVisibility(View.VISIBLE);
                    liveType = "live";
                    return;
                }else if("liveinspection".equals(module.module) && module.enable){
                    liveDivider.setVisibility(View.VISIBLE);
                    liveText.setVisibility(View.VISIBLE);
                    liveType = "liveinspection";
                    return;
                }
                liveDivider.setVisibility(View.GONE);
                liveText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-applies the department report flag from the AccountManager without the rest of onResume.
     */
    public void refreshReportVisibility(){
        AccountManager accountManager = (AccountManager) appRuntime.getManager(1);
        applyReportVisibility(accountManager);
    }

}
