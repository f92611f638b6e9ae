/*
 * Drives the sign-in screen by picking one of four login fragments, swapping it into a single
 * container, and keeping currentFragment and loginType pointed at the one shown. Login, user-info
 * and tenant results arrive through observers that onCreate registers on managerRegistry and
 * onDestroy removes, while the gesture-status observer is attached only between onResume and
 * onPause. A successful login requests user and app info, and the user-info result then opens
 * either phone binding or the home screen and finishes this activity. A failure goes only to the
 * fragment matching the login mode in the response, and that mode is saved so the next fresh start
 * reopens the same screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.AdministratorStatus;
import com.jalvidor.base.common.entity.LoginResult;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.TenantInfo;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.LoginSession;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.manager.AccessCallback;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.manager.LoginObserver;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.ui.entity.LoginError;
import com.jalvidor.base.ui.fragment.BaseListFragment;
import com.jalvidor.base.ui.fragment.GestureLoginFragment;
import com.jalvidor.base.ui.fragment.LoginFragment;
import com.jalvidor.base.ui.fragment.PhoneCodeLoginFragment;
import com.jalvidor.base.ui.fragment.PhonePwdLoginFragment;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialog;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends TitlebarActivity implements VersionUpdateDialog.VersionDialogDismissListener {
    public static final String CHECK_FLAG = "CHECK_FLAG";
    public static final String FROM_AUTHORIZE = "FROM_AUTHORIZE"; // 是否通过授权而跳转到登录

    private Context context = null;
    /**
     * Read from the launch intent; when true, onCreate initializes the account manager.
     */
    private boolean checkFlag = false;
    /**
     * When true, back calls finishAll and a successful login opens QuizAuthorizeActivity instead
     * of the normal flow; it survives recreation through onSaveData and onRestoreData.
     */
    private boolean fromAuthorize = false;

    public enum LoginType {
        LOGIN, LoginByPhoneCode, LoginByPhonePwd, LoginByGesture,
    }

    /**
     * The screen last chosen by switchFragment; it is saved across recreation so initLoginMode can
     * show it again.
     */
    private LoginType loginType = null;
    private final String loginTypeKey = "LoginType";
    /**
     * Points at whichever cached fragment was last swapped in; back handling and failure routing
     * compare against it by identity.
     */
    private BaseListFragment currentFragment = null;
    /**
     * Each fragment is created once, on first use, and reused on later switches, so its instance
     * outlives switching away and back.
     */
    private LoginFragment loginFragment = null;
    private PhoneCodeLoginFragment phoneCodeFragment = null;
    private PhonePwdLoginFragment phonePwdFragment = null;
    private GestureLoginFragment gestureFragment = null;
    /**
     * Progress overlay, assigned only in onCreate, so showProgress and showLoginStatus depend on
     * onCreate having run.
     */
    private View loginStatusView;

    @Override
    public void onBackPressed() {
        // Coming from authorization, back does not step through fragments at all.
        if (fromAuthorize) {
            finishAll();
        } else {
            // The shown fragment gets first chance at back; the activity acts only if the fragment
            // does not consume it.
            if ((currentFragment == null || !currentFragment.onBackPressed())) {
                // From the account screen, back clears the managers and exits; from any other
                // screen it returns to the account screen, e.g. phone-code screen, then account
                // screen, then exit.
                if (loginType == LoginType.LOGIN) {
                    managerRegistry.clearManagers();
                    super.onBackPressed();
                } else {
                    switchFragment(LoginType.LOGIN);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
        setTitlebarVisibility(0, View.GONE);
        // Runs before the savedInstanceState check, so a type restored before this point is shown
        // again, while the branch below handles only a fresh start.
        initLoginMode();

        // Fresh start: gesture login wins when stored gesture settings exist, are not locked and
        // are switched on; otherwise login_mode, which onLoginFailure saves from the response
        // flag, picks the screen. Example: 1 opens phone+password, 2 opens phone+code, and 0 or
        // any other value such as 4 opens the account screen.
        if (savedInstanceState == null) {
            int login_mode = UserPrefs.getInstance().getInt("login_mode");
            GesturePasswordResult gesture = GesturePasswordResult.getInstance(this);
            if (gesture != null && gesture.login_lock == false && gesture.gesture_switch == true) {
                switchFragment(LoginType.LoginByGesture);
            } else if (login_mode == 0) {
                switchFragment(LoginType.LOGIN);
            } else if (login_mode == 1) {
                switchFragment(LoginType.LoginByPhonePwd);
            } else if (login_mode == 2) {
                switchFragment(LoginType.LoginByPhoneCode);
            } else {
                switchFragment(LoginType.LOGIN);
            }
        }

        loginStatusView = findViewById(R.id.login_status);
        // login results
        managerRegistry.addObserver(loginCallback);
        // userinfo results
        managerRegistry.addObserver(userInfoCallback);
        // tenant field
        managerRegistry.addObserver(tenantFieldCallback);

        // The account manager is initialized only when the launcher asked for it.
        if (checkFlag) {
            initManager();
        }
        // Every visit to the login screen starts with the session cleared and the alias-binding
        // flag reset.
        LoginSession.clear();
        UserPrefs.getInstance().putBoolean("is_alias_bind", false).apply();
    }

    @Override
    protected void fixTransparentStatusBar(View presetPadding) {
        if (titlebarShadow != null) {
            titlebarShadow.setVisibility(View.GONE);
        }
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            titlebarLayout.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        }
        // The title bar is padded down by the status bar height so its contents sit below a
        // transparent status bar.
        int statusHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        titlebarLayout.setPadding(0, statusHeight, 0, 0);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Uses the literal value of CHECK_FLAG; both extras default to false when absent.
        checkFlag = intent.getBooleanExtra("CHECK_FLAG", false);
        fromAuthorize = intent.getBooleanExtra(FROM_AUTHORIZE, false);
    }

    @Override
    protected void onRestoreData(Bundle data) {
        // Reads what onSaveData stored under the same keys, so the two methods must stay in sync.
        loginType = (LoginType) data.getSerializable(loginTypeKey);
        fromAuthorize = data.getBoolean(FROM_AUTHORIZE);
    }

    /**
     * 初始化登录模式
     */
    protected void initLoginMode() {
        this.context = this;
        UserPrefs.getInstance().getInt("login_mode");
        // Null on a first launch, in which case nothing is switched here.
        if (loginType != null) {
            switchFragment(loginType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Gesture-status updates are handled only while the screen is in the foreground; onResume
        // adds the same observer back.
        managerRegistry.removeObserver(switchStatusCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        managerRegistry.addObserver(switchStatusCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 温馨提示：需要与 onCreate 里面的注册的内容一样
        // login results
        managerRegistry.removeObserver(loginCallback);
        // userinfo results
        managerRegistry.removeObserver(userInfoCallback);
        // tenant field
        managerRegistry.removeObserver(tenantFieldCallback);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putSerializable(loginTypeKey, loginType);
        outState.putBoolean(FROM_AUTHORIZE, fromAuthorize);
    }

    public void switchFragment(LoginType type) {
        GesturePasswordResult.getInstance(this);
        loginType = type;
        FragmentTransaction trans = fragmentManager.beginTransaction();
        switch (type) {
            case LOGIN:
                setTitlebarVisibility(0, View.GONE);
                if (loginFragment == null) {
                    loginFragment = new LoginFragment();
                }
                // replace swaps out whatever fragment occupies login_content; currentFragment is
                // updated right away, even though commit runs the transaction later.
                trans.replace(R.id.login_content, loginFragment).commit();
                currentFragment = loginFragment;
                break;
            case LoginByPhoneCode:
                // The phone screens show title bar slot 1 with a title and blank out slot 2; the
                // account screen only hides slot 0.
                setTitlebarVisibility(1, View.VISIBLE);
                setTitlebarVisibility(2, View.INVISIBLE);
                showTitle(getString(R.string.phone_code_login));
                setTitlebarText(2, "");
                if (phoneCodeFragment == null) {
                    phoneCodeFragment = new PhoneCodeLoginFragment();
                }
                trans.replace(R.id.login_content, phoneCodeFragment).commit();
                currentFragment = phoneCodeFragment;
                break;
            case LoginByPhonePwd:
                setTitlebarVisibility(1, View.VISIBLE);
                setTitlebarVisibility(2, View.INVISIBLE);
                setTitlebarText(2, "");
                showTitle(getString(R.string.phone_login));
                if (phonePwdFragment == null) {
                    phonePwdFragment = new PhonePwdLoginFragment();
                }
                trans.replace(R.id.login_content, phonePwdFragment).commit();
                currentFragment = phonePwdFragment;
                break;
            case LoginByGesture:
                setTitlebarVisibility(1, View.INVISIBLE);
                setTitlebarVisibility(2, View.VISIBLE);
                setTitlebarShowTextOrDrawable(2, 1);
                setTitlebarText(2, R.string.switch_user);
                setTitlebarTextColorStateList(2, R.color.z1);
                showTitle(getString(R.string.login));
                // On the gesture screen, tapping slot 2 goes back to account login.
                setTitlebarClickListener(2, new TitlebarClickListener() {
                    @Override
                    public boolean onFeedbackClick(View view) {
                        switchFragment(LoginType.LOGIN);
                        return true;
                    }
                });

                if (gestureFragment == null) {
                    gestureFragment = new GestureLoginFragment();
                }
                trans.replace(R.id.login_content, gestureFragment).commit();
                currentFragment = gestureFragment;
                break;
            default:
                break;
        }
    }

    /**
     * 重新登录到手势登录界面
     */

    public void switchFragment(LoginType type, String account, String tenantId) {
        // Always shows the gesture fragment, whatever type is passed, while storing type in
        // loginType; account and tenantId reach the fragment as the arguments "account" and
        // "tenant".
        loginType = type;
        FragmentTransaction trans = fragmentManager.beginTransaction();

        setTitlebarVisibility(1, View.INVISIBLE);
        setTitlebarVisibility(2, View.VISIBLE);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.switch_user);
        setTitlebarTextColorStateList(2, R.color.z1);
        showTitle(getString(R.string.login));
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                switchFragment(LoginType.LOGIN);
                return true;
            }
        });

        if (gestureFragment == null) {
            gestureFragment = new GestureLoginFragment();
        }

        Bundle data = new Bundle();
        data.putString("account", account);
        data.putString("tenant", tenantId);
        // The arguments go onto the cached instance, so a later call replaces them.
        gestureFragment.setArguments(data);

        trans.replace(R.id.login_content, gestureFragment).commit();
        currentFragment = gestureFragment;
    }

    private void showTitle(String title) {
        setTitle(title);
        setTitlebarVisibility(0, View.VISIBLE);
        // Showing a titled screen also hides the soft keyboard.
        BaseActivity.closeInputMethod(this);
    }

    public static void launch(Context from, boolean checkFlag, boolean fromAuthorize) {
        Intent intent = new Intent(from, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK makes the login screen the only activity in a fresh
        // task, so back cannot reach earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CHECK_FLAG, checkFlag);
        intent.putExtra(FROM_AUTHORIZE, fromAuthorize);
        from.startActivity(intent);
    }

    // login results
    private LoginObserver loginCallback = new LoginObserver() {

        @Override
        public void onLoginSuccess(ApiResponse<LoginResult> response) {
            // The authorization flow takes priority over every other success path, including the
            // password-change check.
            if (fromAuthorize) {
                QuizAuthorizeActivity.launch(context);
                finish();
                return;
            }

            // A flag of 1 sends the user to change the password, and user info is not requested in
            // that case.
            if (response != null && 1 == response.flag) {
                PasswordChangeActivity.launch(context);
                finish();
                return;
            }
            // The overlay stays up with this loading text until onUserInfo hides it.
            showLoginStatus(getString(R.string.xlistview_header_hint_loading));
            if (NetworkUtil.isNetworkConnected(context)) {
                // Registry slot 1 is cast to AccountManager; the user-info and app-info answers
                // come back through userInfoCallback.
                final AccountManager manager = (AccountManager) managerRegistry.getManager(1);
                manager.requestUserInfo();
                manager.requestAppInfo();
            } else {
                // Offline handling is left to the registry, and the overlay is hidden.
                managerRegistry.handleOffline(LoginActivity.this);
                showProgress(false);
            }
        }

        @Override
        public void onLoginFailure(ApiResponse<LoginError> response) {
            // A missing payload is shown as a network error, and no login mode is saved.
            LoginError result = response.data;
            if (result == null) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.net_error_retry));
                showProgress(false);
            } else {
                // The response flag names the login mode that failed; it is persisted so the next
                // fresh onCreate opens the same screen.
                int login_mode = response.flag;
                int errorCode = result.errorCode;
                int errorCount = result.data;
                //Save Login Mode
                UserPrefs.getInstance().putInt("login_mode", login_mode).apply();
                showProgress(false);
                // 根据登录方式分别处理
                // 账号密码登录
                if (login_mode == 0 && currentFragment != null && currentFragment == loginFragment) {
                    // A failure reaches a fragment only when its mode matches the fragment on
                    // screen, and the boolean is true only for error code 10000 while the activity
                    // is still alive. Only the account screen also gets the error count from
                    // result.data, and only modes 4 and 5 pass the message and code to the gesture
                    // screen.
                    loginFragment.onLoginFailed(errorCode == 10000 && !isFinishing(), errorCount);
                } else if (login_mode == 2 && currentFragment != null && currentFragment == phoneCodeFragment) {
                    phoneCodeFragment.onLoginFailed(errorCode == 10000 && !isFinishing());
                } else if (login_mode == 1 && currentFragment != null && currentFragment == phonePwdFragment) {
                    phonePwdFragment.onLoginFailed(errorCode == 10000 && !isFinishing());
                } else if ((login_mode == 4 || login_mode == 5) && currentFragment != null && currentFragment == gestureFragment) {
                    gestureFragment.onLoginFailed(errorCode == 10000 && !isFinishing(), result.message, errorCode);
                } else
                    MobclickAgent.onEvent(LoginActivity.this, "10003");
            }

        }

        @Override
        public void onDynamicCodeResult(boolean result) {
            // 只有手机验证码登录需要，故而如果当前的登录窗口为其它登录窗口则直接返回
            if (currentFragment == null || currentFragment != phoneCodeFragment) {
                return;
            }

            // A sent code only needs a toast; a failed send is reported to the phone-code screen.
            if (result) {
                ToastUtil.showToast(LoginActivity.this, R.string.dynamic_send);
            } else {
                phoneCodeFragment.onDynamicCodeFailed();
            }
        }
    };

    // userinfo results
    private AccountObserver userInfoCallback = new AccountObserver() {
        @Override
        public void onUserInfo(boolean result, UserInfo info) {
            // The overlay set by showLoginStatus is hidden whatever the outcome.
            showProgress(false);
            if (result) {
                boolean isBond = false;
                AccountManager manager = (AccountManager) managerRegistry.getManager(1);
                // Phone binding is required when the account manager demands it and the stored
                // user has no bound mobile number; the home screen is then skipped.
                if (manager.needBindPhone && StringUtils.isEmpty(UserInfo.getInstance(LoginActivity.this).getBinded_mobile_phone())) {
                    isBond = true;
                    BindPhoneNumberActivity.launch(LoginActivity.this, "", true);
                }
                // 跳转主界面
                if (!isBond) {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Every successful user-info result finishes this activity, whichever screen opens
                // next; on failure the activity stays so the user can try again.
                finish();
            } else {
                ToastUtil.showLongToast(LoginActivity.this, R.string.get_user_info_fail);
            }
        }

        @Override
        public void onVersionChecked(boolean result, VersionEn data) {
            // Results can arrive after the activity has gone, and no dialog is shown then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (result && data != null && data.has_new_version) {
                VersionUpdateDialog dialog = null;
                if (!(LoginActivity.this.isFinishing() || LoginActivity.this.isDestroyed())) {
                    dialog = VersionUpdateDialog.newInstance(data);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        }

        @Override
        public void onAdministratorStatus(boolean result, AdministratorStatus status) {
            // Only a non-null status is stored, even when result is false.
            if (status != null) {
                UserPrefs.getInstance().putBoolean("is_administrator", status.isAdministrator).apply();
            }
        }
    };

    // Switch Status
    private AccountObserver switchStatusCallback = new AccountObserver() {
        @Override
        public void onGestureStatus(boolean result, ApiResponse<GesturePasswordResult> response) {
            // Only successful responses are handled. The shared GesturePasswordResult is updated
            // for each fragment that exists, so with both present it is written twice with the
            // same data; a null payload clears it, and then only the account fragment is told.
            if (result) {
                if (loginFragment != null) {
                    if (response.data != null) {
                        GesturePasswordResult.getInstance(LoginActivity.this).updateSwitchStatus(response.data);
                        loginFragment.onSwitchStatus(response.data);
                    } else {
                        //反向清空
                        GesturePasswordResult.getInstance(LoginActivity.this).updateSwitchStatus(null);
                        loginFragment.onSwitchStatus(null);
                    }

                }
                if (gestureFragment != null) {
                    if (response.data != null) {
                        GesturePasswordResult.getInstance(LoginActivity.this).updateSwitchStatus(response.data);
                        gestureFragment.onSwitchStatusResponse(response);
                    } else {
                        GesturePasswordResult.getInstance(LoginActivity.this).updateSwitchStatus(null);
                    }
                }
            }
        }
    };

    private AccessCallback tenantFieldCallback = new AccessCallback() {
        @Override
        public void respTenantInfo(boolean result, ApiResponse<TenantInfo> response) {
            // Tenant and field info go to the account fragment only on success and only once that
            // fragment has been created.
            if (result && loginFragment != null) {
                loginFragment.onTenantInfo(response);
            }
        }

        @Override
        public void respFieldInfo(boolean result, ApiResponse<FieldInfo> response) {
            if (result && loginFragment != null) {
                loginFragment.onFieldInfo(response);
            }
        }
    };

    @Override
    public void onDismiss() {

    }

    // 初始化manager
    private void initManager() {
        AccountManager manager = (AccountManager) managerRegistry.getManager(1);
        manager.initialize();
    }

    // 展示强制登陆dialog
    public void showForceLoginDialog(final int type, final String password, final String tenantId, final String account, final String language) {
        // On confirm, the same credentials are sent again through the login protocol in slot 0
        // with the force flag set; account is trimmed first, so it must not be null. Cancel is
        // given no listener.
        ConfirmDialog.show(context, getString(R.string.dlg_title),
                getString(R.string.login_conflict_message), getString(R.string.go_on), new ConfirmDialog.ButtonListener() {

                    @Override
                    public void onClick(ConfirmDialog dialog, View view) {
                        // 强制登陆
                        LoginProtocol protocol = (LoginProtocol) managerRegistry
                                .getManager(0);
                        protocol.login(type, tenantId, account.trim(), password, true, language );

                    }
                }, getString(R.string.cancel), null);
    }

    public void showProgress(final boolean show) {
        TextView tv = loginStatusView.findViewById(R.id.login_status_message);
        // Resets the message to the is_login text each time, because showLoginStatus may have
        // replaced it.
        tv.setText(R.string.is_login);

        loginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showLoginStatus(String text) {
        TextView tv = loginStatusView.findViewById(R.id.login_status_message);
        tv.setText(text);
        loginStatusView.setVisibility(View.VISIBLE);
    }
}
