/*
 * Runs the launch screen: it first gates entry behind a privacy-consent dialog, then starts the
 * main flow. The main flow registers an account observer, prefetches account data, chooses a guide
 * page or an ad page by comparing the running app version with the one stored last, and shows that
 * fragment. The readyToProceed flag links the version check to exitAct: until the check finds no
 * update, or the update dialog is dismissed, exitAct only refreshes the ad page. Once ready,
 * exitAct either requests user info, whose callback opens HomeActivity, or sends a logged-out user
 * to the login screen.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.common.entity.HomePageAdvertisement;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.LoginSession;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.ui.fragment.AdFragment;
import com.jalvidor.base.ui.fragment.GuideFragment;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.Arrays;
import java.util.List;

public class GuideAdActivity extends TitlebarActivity implements VersionUpdateDialog.VersionDialogDismissListener {

    private Context context = null;
    /**
     * privacyDialog also acts as a guard so the consent dialog is built at most once;
     * permissionDialog is only dismissed in onActivityResult.
     */
    private ConfirmDialog privacyDialog, permissionDialog;

    public static final int FgGuide = 1;        //引导页
    public static final int FgAd = 2;           //广告页
    /**
     * Static, so the value chosen by checkVersionChange is shared across instances for the life of
     * the process; showFragment reads it and shows nothing for any value other than 1 or 2.
     */
    public static int fgType;                   //引导页或广告页
    private AdFragment adFragment = null;
    private GuideFragment guideFragment = null;
    /**
     * Overwritten in initVersion with the start of the running version before checkVersionChange
     * compares against it.
     */
    private String versionPrefix = "2.9.7";
    /**
     * Gate for exitAct: stays false until the version check reports no update, the update dialog
     * is dismissed, or exitAct refreshes the ad page once.
     */
    private boolean readyToProceed = false;
    private View loginStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewNoTitlebar(R.layout.guideadact);
        context = this;
        // Nothing else is set up here; the rest waits until the consent check either shows the
        // dialog or calls startMainFlow.
        checkPrivacy(UserInfo.getInstance(context));
    }

    /**
     * If there is no login or no stored consent map, the local agreement flag decides. If logged
     * in, the "duoxue" entry decides: 1 or 3 shows the dialog with the matching text, and any
     * other value proceeds. Without a "duoxue" entry the local agreement flag decides too.
     */
    private void checkPrivacy(UserInfo user) {
        if (!AppRuntime2.isLoggedIn() || user == null || user.getRead_privacy() == null || user.getRead_privacy().get("duoxue") == null) {
            if(!UserPrefs.getInstance().getBoolean("key_no_login_read_policy",false)) {
                showPrivacyDialog(1);
            }else{
                startMainFlow();
            }
            return;
        }
        try {
            // Unboxes the stored state; an exception here is only printed, so neither the dialog
            // nor the main flow is started.
            int policyState = user.getRead_privacy().get("duoxue");
            if (policyState == 1 || policyState == 3) {
                showPrivacyDialog(policyState);
            } else {
                startMainFlow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showPrivacyDialog(int policyState) {
        // A second call while a dialog already exists does nothing, so repeated checks cannot
        // stack dialogs.
        if (privacyDialog != null) {
            return;
        }
        privacyDialog = ConfirmDialog.create(context, context.getString(R.string.sweet_tips), "", context.getString(R.string.agree), (dialog, view) -> onAgreeClicked(dialog, view), context.getString(R.string.disagree), (dialog, view) -> onDisagreeClicked(dialog, view));
        privacyDialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so together with the disabled outside-touch
        // cancel the user must choose agree or disagree.
        privacyDialog.setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
        String userAgreementLink = getString(R.string.user_agreement);
        SpannableString spannableUserAgreement = new SpannableString(userAgreementLink);
        spannableUserAgreement.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), 0, userAgreementLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Overriding updateDrawState without calling super drops the underline and the default
        // link colour, so the ForegroundColorSpan colour shows instead.
        spannableUserAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementActivity.launch(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, userAgreementLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String privacyPolicyLink = getString(R.string.privacy_policy);
        SpannableString spannablePrivacyPolicy = new SpannableString(privacyPolicyLink);
        spannablePrivacyPolicy.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f)), 0, privacyPolicyLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannablePrivacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyPolicyActivity.launch(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicyLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The body is filled after show() in the dialog's R.id.dialog_content view: state 1 uses
        // the first-time text, and any other state (3 from checkPrivacy) uses the changed-policy
        // text, followed by the two link spans placed between fixed text pieces.
        privacyDialog.setCustomContent(true);
        privacyDialog.show();
        TextView content = privacyDialog.findViewById(R.id.dialog_content);
        content.setText(policyState == 1 ? R.string.policy_content_pre : R.string.policy_content_change);
        // A transparent highlight hides the background flash when a link is tapped.
        content.setHighlightColor(Color.TRANSPARENT);
        content.append(spannableUserAgreement);
        content.append(getString(R.string.policy_content_middle));
        content.append(spannablePrivacyPolicy);
        content.append(getString(R.string.policy_content_after));
        // Without LinkMovementMethod, taps would not reach the ClickableSpan onClick handlers.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onAgreeClicked(ConfirmDialog dialog, View view) {
        privacyDialog.dismiss();
        // Consent is reported for these four codes together, and only when logged in; the local
        // flag below is stored either way, so a later launch without login skips the dialog.
        List<String> codes = Arrays.asList("duoxue", "e", "teacher", "mall");
        if (AppRuntime2.isLoggedIn()) {
            ((AccountManager) ManagerRegistry.getManager(1)).setReadPrivacy(codes);
        }
        UserPrefs.getInstance().putBoolean("key_no_login_read_policy", true).apply();
        startMainFlow();
    }

    private static void onDisagreeClicked(ConfirmDialog dialog, View view) {
        // Declining ends the whole process instead of just closing the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Order matters: the status view is looked up before the observer can call
     * setLoginStatusVisible, and initVersion sets fgType before showFragment reads it.
     */
    private void startMainFlow() {
        clearExpiredSession();
        loginStatusView = findViewById(R.id.login_status);
        ManagerRegistry.addObserver(dataListener);
        prefetchConfig();
        initVersion();
        showFragment();
    }

    private void clearExpiredSession() {
        // A missing or empty stored ticket clears the login session before prefetching and version
        // checks begin.
        if (TextUtils.isEmpty(UserPrefs.getInstance().getString("ticket"))) {
            LoginSession.clear();
        }
    }

    /**
     * Receives manager callbacks while registered, from startMainFlow until onDestroy; its
     * user-info result decides whether the screen goes on to HomeActivity.
     */
    private AccountObserver dataListener = new AccountObserver() {
        @Override
        public void onUserInfo(boolean succ, UserInfo userInfo) {
            setLoginStatusVisible(false);
            if (succ) {
                Intent intent = new Intent(GuideAdActivity.this, HomeActivity.class);
                // Clearing the task means back from HomeActivity does not return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            } else {
                if (adFragment != null) {
                    adFragment.refresh();
                }
                ToastUtil.showLongToast(GuideAdActivity.this, getString(R.string.get_user_info_fail));
            }
        }

        @Override
        public void onVersionChecked(boolean succ, VersionEn version) {
            if (succ && version != null && version.has_new_version) {
                // If the activity is going away, the dialog is skipped and readyToProceed stays
                // false.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                VersionUpdateDialog dialog = VersionUpdateDialog.newInstance(version);
                // readyToProceed is set later, by onDismiss, when this dialog closes.
                dialog.show(getSupportFragmentManager(), null);
            } else {
                readyToProceed = true;
            }
        }

        @Override
        public void onAdvertisement(boolean succ, HomePageAdvertisement event) {
            if (adFragment != null) {
                adFragment.onAdvertisement(succ, event);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ManagerRegistry.removeObserver(dataListener);
    }

    private void prefetchConfig() {
        AccountManager manager = (AccountManager) ManagerRegistry.getManager(1);
        manager.prefetch();
    }

    protected void showFragment() {
        // Fragments are kept in fields and reused, so a repeated call replaces R.id.content with
        // the same instance rather than a new one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (fgType) {
            case FgGuide:
                if (guideFragment == null) {
                    guideFragment = new GuideFragment();
                }
                transaction.replace(R.id.content, guideFragment).commit();
                break;
            case FgAd:
                if (adFragment == null) {
                    adFragment = AdFragment.newInstance(true);
                }
                transaction.replace(R.id.content, adFragment).commit();
                break;
            default:
                break;
        }
    }


    protected void initVersion() {
        //取得APP现在版本号前五个字符
        versionPrefix = DeviceUtil.VERSION.substring(0, 5);
        checkVersionChange();
    }

    private void checkVersionChange() {
        String lastVersion = UserPrefs.getInstance().getString("last_version");
        String thisVersion = DeviceUtil.VERSION;
        FLog.d("GuideAdActivity", "lastVersion:" + lastVersion + " thisVersion:" + thisVersion);
        // Because the prefix is cut from this same string, startsWith holds once initVersion has
        // run, so the guide shows exactly when the version differs from the stored one: a first
        // install has no stored value and gets the guide, and the next launch with the same
        // version gets the ad page.
        if (thisVersion.startsWith(versionPrefix) && !thisVersion.equals(lastVersion)) {
            fgType = FgGuide;
        } else {
            fgType = FgAd;
        }
        // Stored unconditionally, so the guide appears only once per version.
        UserPrefs.getInstance().putString("last_version", thisVersion).apply();
    }

    public void exitAct(boolean needRefresh) {
        // Before the version check is settled, a call can only refresh the ad page, and only when
        // asked to; this also unblocks the next call.
        if (!readyToProceed) {
            if (needRefresh && adFragment != null) {
                adFragment.refresh();
                readyToProceed = true;
            }
            return;
        }
        if (AppRuntime2.isLoggedIn()) {
            showLoginStatus(getString(R.string.xlistview_header_hint_loading));
            // Online, the result arrives in dataListener.onUserInfo, which hides the status view
            // and either opens HomeActivity or shows a toast.
            if (NetworkUtil.isNetworkConnected(context)) {
                AccountManager manager = (AccountManager) ManagerRegistry.getManager(1);
                manager.requestUserInfo();
            } else {
                ManagerRegistry.handleOffline(this);
                setLoginStatusVisible(false);
            }
        } else {
            if (("acmeco".equals("globex") || "acmeco".equals("INITECH") || "acmeco".equals("UMBRELLA")) && !UserPrefs.getInstance().contains("AGREEMENT_PASS")) {
                AgreementActivity.launch(this, 1);
            } else {
                // finish removes this screen so back from login does not return to it.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }

    private void showLoginStatus(String message) {
        // Depends on startMainFlow having assigned loginStatusView.
        TextView text = loginStatusView.findViewById(R.id.login_status_message);
        text.setText(message);
        loginStatusView.setVisibility(View.VISIBLE);
    }

    private void setLoginStatusVisible(boolean visible) {
        loginStatusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss() {
        // Closing the update dialog, whatever the choice, lets exitAct proceed.
        readyToProceed = true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the AgreementActivity launch in exitAct; returning from it
        // retries exitAct with a refresh.
        if (requestCode == 1) {
            exitAct(true);
        } else if (requestCode == 2) {
            RxPermissions rxPermissions = new RxPermissions(this);
            // The main flow starts only when all five permissions are granted; otherwise the
            // permission dialog stays.
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    rxPermissions.isGranted(Manifest.permission.CAMERA) &&
                    rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO) &&
                    rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionDialog.dismiss();
                startMainFlow();
            }
        }
    }
}
