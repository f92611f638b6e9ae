package com.jalvidor.base.manager;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.db.entity.LoginStatisticsEn;
import com.jalvidor.base.common.entity.AdministratorStatus;
import com.jalvidor.base.common.entity.CertificationStatusRequest;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.HomePageAdvertisement;
import com.jalvidor.base.common.entity.MessageBadge;
import com.jalvidor.base.common.entity.MessageReadRequest;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.UsageTask;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The account: the user's details, the app's version and advertisement, settings. Calls MainApi
 * and answers the registered {@link AccountObserver}s.
 */
public class AccountManager extends BusinessManager {
    /** The tenant wants a bound phone; set with the user's details. */
    public boolean needBindPhone;

    private final MainApi api = RetrofitFactory.create(AppConfig.BASE_URL).create(MainApi.class);

    /** What the splash needs at once: the version check and the advertisement. */
    public void prefetch() {
        checkVersion();
        api.getHomePageAdvertisements(UserPrefs.getInstance().getString("tenantCode"))
                .enqueue(new ApiCallback<HomePageAdvertisement>() {
                    @Override
                    public void onSuccess(Call<HomePageAdvertisement> call, Response<HomePageAdvertisement> response, int statusCode) {
                        for (AccountObserver o : observers(AccountObserver.class)) {
                            o.onAdvertisement(true, response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<HomePageAdvertisement> call, Throwable t, Response<HomePageAdvertisement> response, int statusCode) {
                        for (AccountObserver o : observers(AccountObserver.class)) {
                            o.onAdvertisement(false, null);
                        }
                    }
                });
    }

    /** Asks the server whether a newer version than this one exists. */
    public void checkVersion() {
        api.getVersionInfo(AppConfig.BASE_URL + "version/check?platform=android&version=" + DeviceUtil.VERSION)
                .enqueue(new ApiCallback<VersionEn>() {
                    @Override
                    public void onSuccess(Call<VersionEn> call, Response<VersionEn> response, int statusCode) {
                        for (AccountObserver o : observers(AccountObserver.class)) {
                            o.onVersionChecked(true, response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<VersionEn> call, Throwable t, Response<VersionEn> response, int statusCode) {
                        for (AccountObserver o : observers(AccountObserver.class)) {
                            o.onVersionChecked(false, null);
                        }
                    }
                });
    }

    /** The logged-in user's details, kept as {@link UserInfo}. */
    public void requestUserInfo() {
        api.getLoginInfo().enqueue(new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(Call<UserInfo> call, Response<UserInfo> response, int statusCode) {
                UserInfo info = response.body();
                UserInfo.update(info);
                needBindPhone = info.need_bind_phone;
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onUserInfo(true, info);
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t, Response<UserInfo> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onUserInfo(false, null);
                }
            }
        });
    }

    /** After a login: the version check and whether the user administers the tenant. */
    public void requestAppInfo() {
        checkVersion();
        api.isAdministrator().enqueue(new ApiCallback<AdministratorStatus>() {
            @Override
            public void onSuccess(Call<AdministratorStatus> call, Response<AdministratorStatus> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onAdministratorStatus(true, response.body());
                }
            }

            @Override
            public void onFailure(Call<AdministratorStatus> call, Throwable t, Response<AdministratorStatus> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onAdministratorStatus(false, null);
                }
            }
        });
    }

    /** Starts afresh for the next account: what was known of the last one is dropped. */
    public void initialize() {
        needBindPhone = false;
        UserInfo.clear();
    }

    /** Whether the account has its gesture login switched on, and whether it is locked. */
    public void queryGestureStatus(int type, String account, String tenant) {
        api.switchCertificationStatus(new CertificationStatusRequest(type, account, tenant))
                .enqueue(new ApiCallback<GesturePasswordResult>() {
                    @Override
                    public void onSuccess(Call<GesturePasswordResult> call, Response<GesturePasswordResult> response, int statusCode) {
                        for (AccountObserver o : observers(AccountObserver.class)) {
                            o.onSwitchStatus(true, new ApiResponse<>(response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<GesturePasswordResult> call, Throwable t, Response<GesturePasswordResult> response, int statusCode) {
                        for (AccountObserver o : observers(AccountObserver.class)) {
                            o.onSwitchStatus(false, null);
                        }
                    }
                });
    }

    /** Tells the server that the user read the privacy policy of these services. */
    public void setReadPrivacy(List<String> codes) {
        Map<String, List<String>> body = new HashMap<>();
        body.put("read_privacy", codes);
        api.acceptPrivacy(body).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
            }
        });
    }

    /**
     * Uploads app-use statistics (statistics/loginStatistics/add); the observers hear the outcome
     * with the task chain the rows came from.
     */
    public void uploadUsage(List<LoginStatisticsEn> statistics, final UsageTask task) {
        api.uploadLoginStatistics(statistics).enqueue(new ApiCallback<Void>(false) {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onUploadUsage(true, task);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onUploadUsage(false, task);
                }
            }
        });
    }

    /** Marks these messages read on the server (PUT message/{ids}, ids joined by commas). */
    public void setMessagesRead(List<HomeMessageEn> messages) {
        StringBuilder ids = new StringBuilder();
        for (HomeMessageEn m : messages) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(m.id);
        }
        api.markMessageRead(ids.toString(), new MessageReadRequest(true)).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
            }
        });
    }

    /** The user left the app: the launcher badge is set to the server's count of unread messages. */
    public void onAppLeave() {
        api.getMessageBadge().enqueue(new ApiCallback<MessageBadge>(false) {
            @Override
            public void onSuccess(Call<MessageBadge> call, Response<MessageBadge> response, int statusCode) {
                MessageBadge badge = response.body();
                if (badge != null) {
                    ((BadgeManager) appRuntime.getManager(9)).setBadgeCount(badge.count);
                }
            }

            @Override
            public void onFailure(Call<MessageBadge> call, Throwable t, Response<MessageBadge> response, int statusCode) {
            }
        });
    }
}
