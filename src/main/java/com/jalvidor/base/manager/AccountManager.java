/*
 * Wraps the account-side server API: each public method enqueues one or more MainApi requests and,
 * when a callback arrives, hands every registered AccountObserver a success flag with the body, or
 * null on failure. Some results are also kept before the observers hear of them: UserInfo.update,
 * needBindPhone, the show* flags, the study stat cached in UserPrefs, and the launcher badge
 * count. Newer methods route through the generic call helpers and the Answer interface, while
 * older ones spell out their ApiCallback inline. serverError turns a failed response's error body
 * into an ApiResponse<ResultMessage> for the gesture and exchange callbacks. Every request is
 * asynchronous, so observers hear results in arrival order, not request order.
 */
package com.jalvidor.base.manager;

import com.google.gson.Gson;
import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.db.entity.LoginStatisticsEn;
import com.jalvidor.base.common.entity.AdministratorStatus;
import com.jalvidor.base.common.entity.CertificationStatusRequest;
import com.jalvidor.base.common.entity.ExchangeResult;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.GestureSwitchRequest;
import com.jalvidor.base.common.entity.HomePageAdvertisement;
import com.jalvidor.base.common.entity.HomePageInfo;
import com.jalvidor.base.common.entity.InfoCollectRequest;
import com.jalvidor.base.common.entity.MessageBadge;
import com.jalvidor.base.common.entity.MessageReadRequest;
import com.jalvidor.base.common.entity.ResultMessage;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.UsageTask;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.base.ui.entity.ActivityInfo;
import com.jalvidor.base.ui.entity.BaseDataEn;
import com.jalvidor.base.ui.entity.LotteryActivityEn;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.StudyStatEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The account: the user's details, the app's version and advertisement, settings. Calls MainApi
 * and answers the registered {@link AccountObserver}s.
 */
public class AccountManager extends BusinessManager {
    /** The tenant wants a bound phone; set with the user's details. */
    public boolean needBindPhone;

    /**
     * Built once for each manager, so every request shares one Retrofit client rooted at
     * AppConfig.BASE_URL; checkVersion alone passes a whole URL of its own.
     */
    private final MainApi api = RetrofitFactory.create(AppConfig.BASE_URL).create(MainApi.class);

    /** What the splash needs at once: the version check and the advertisement. */
    public void prefetch() {
        // The version check and the advertisement request are enqueued independently, so
        // onAdvertisement can reach observers before onVersionChecked does.
        checkVersion();
        // The tenant code is read from UserPrefs at the moment of the call, so it must have been
        // stored before the splash prefetches.
        api.getHomePageAdvertisements(UserPrefs.getInstance().getString("tenantCode"))
                .enqueue(new ApiCallback<HomePageAdvertisement>() {
                    @Override
                    public void onSuccess(Call<HomePageAdvertisement> call, Response<HomePageAdvertisement> response, int statusCode) {
                        // Observers are looked up when the callback runs, so one registered after
                        // the request was sent still hears the answer.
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
        // The URL is built by plain concatenation. For example, with a BASE_URL ending in a slash
        // and DeviceUtil.VERSION of 3.2.0, the request goes to BASE_URL followed by
        // version/check?platform=android&version=3.2.0.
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
                // The body is stored through UserInfo.update and needBindPhone is set before any
                // observer is told, so an observer reading UserInfo or needBindPhone in onUserInfo
                // sees the new values.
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
        // checkVersion runs here as well as in prefetch, so onVersionChecked can fire once at the
        // splash and again after login.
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

    /** The details of the user (the logged-in one: the server answers for the ticket's user). */
    public void getUserInfo(String userId) {
        // Unlike requestUserInfo, this neither stores the body in UserInfo nor touches
        // needBindPhone; observers receive it through respGetUserInfo, for display only.
        api.getLoginInfo().enqueue(new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(Call<UserInfo> call, Response<UserInfo> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.respGetUserInfo(true, response.body());
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t, Response<UserInfo> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.respGetUserInfo(false, null);
                }
            }
        });
    }

    /** The lottery's activities for the user (lottery/getActivities). */
    public void getActivityList() {
        // The user id comes from the stored UserInfo, so requestUserInfo or refreshAccountInfo
        // must have filled it in first; otherwise whatever user_id is stored is sent.
        String userId = UserInfo.getInstance(BaseApplication.getInstance()).user_id;
        api.getActivities(userId).enqueue(new ApiCallback<List<LotteryActivityEn>>() {
            @Override
            public void onSuccess(Call<List<LotteryActivityEn>> call,
                                  Response<List<LotteryActivityEn>> response, int statusCode) {
                // The LotteryActivityEn list is copied into a new ArrayList typed as ActivityInfo,
                // so observers share one copy that is separate from the response body.
                List<ActivityInfo> list = new ArrayList<>(response.body());
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.respGetActivityList(true, list);
                }
            }

            @Override
            public void onFailure(Call<List<LotteryActivityEn>> call, Throwable t,
                                  Response<List<LotteryActivityEn>> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.respGetActivityList(false, null);
                }
            }
        });
    }

    /** Commits the user's remark for an activity (lottery/record/comment). */
    public void commitInfo(InfoCollectRequest request) {
        // The answer has no body, so observers learn only whether the remark was accepted.
        api.addLotteryComment(request).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.respCommitInfo(true);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.respCommitInfo(false);
                }
            }
        });
    }

    /** Starts afresh for the next account: what was known of the last one is dropped. */
    public void initialize() {
        // Only needBindPhone and the stored UserInfo are reset here; the show* flags and the
        // cached study stat stay as they are until refreshSettings or requestStudyStat rewrite
        // them.
        needBindPhone = false;
        UserInfo.clear();
    }

    /** Sends a code to the phone the user binds (account/sendValidateCode). */
    public void sendValidateCode(String phone) {
        // The body of the answer is dropped; observers get only the success flag, through
        // onValidateCodeSent.
        call(api.sendValidateCode(phone), (o, ok, body) -> o.onValidateCodeSent(ok));
    }

    /** Binds the phone to the user with the code sent to it (account/bindMobilePhone). */
    public void bindMobilePhone(String phone, String code) {
        // The code must be the one sent by sendValidateCode to the same phone; a refused code
        // reaches observers as onPhoneBound(false).
        call(api.bindMobilePhoneWithCode(phone, code), (o, ok, body) -> o.onPhoneBound(ok));
    }

    /** Whether the account has its gesture login switched on, and whether it is locked. */
    public void queryGestureStatus(int type, String account, String tenant) {
        // The result is wrapped in an ApiResponse, so onGestureStatus gets the same shape as the
        // verify callbacks; a failure passes null instead of a wrapper.
        api.switchCertificationStatus(new CertificationStatusRequest(type, account, tenant))
                .enqueue(new ApiCallback<GesturePasswordResult>() {
                    @Override
                    public void onSuccess(Call<GesturePasswordResult> call, Response<GesturePasswordResult> response, int statusCode) {
                        for (AccountObserver o : observers(AccountObserver.class)) {
                            o.onGestureStatus(true, new ApiResponse<>(response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<GesturePasswordResult> call, Throwable t, Response<GesturePasswordResult> response, int statusCode) {
                        for (AccountObserver o : observers(AccountObserver.class)) {
                            o.onGestureStatus(false, null);
                        }
                    }
                });
    }

    /** Sets the logged-in user's gesture password (the pattern's hash). */
    public void setGesturePassword(String password) {
        // Only the password key is sent here, so the request applies to the logged-in user.
        Map<String, Object> body = new HashMap<>();
        body.put("password", password);
        sendGesturePassword(body);
    }

    /** Sets the gesture password of an account (type "4") or phone (type "5") of a tenant. */
    public void setGesturePasswordByAccount(String password, String tenant, String type, String account) {
        // Adds tenant_code, type and user_name to the password, so the request names the account
        // explicitly; both setters share sendGesturePassword and therefore the same observer
        // callbacks.
        Map<String, Object> body = new HashMap<>();
        body.put("password", password);
        body.put("tenant_code", tenant);
        body.put("type", type);
        body.put("user_name", account);
        sendGesturePassword(body);
    }

    private void sendGesturePassword(Map<String, Object> body) {
        api.setGesturePassword(body).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onGesturePasswordSet(true, response.body());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t, Response<Object> response, int statusCode) {
                // Built once before the loop, because an error body can be read only once; every
                // observer then gets the same ApiResponse, after its onGesturePasswordSet(false,
                // null).
                ApiResponse<ResultMessage> error = serverError(response);
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onGesturePasswordSet(false, null);
                    o.onGestureError(error);
                }
            }
        });
    }

    /** Checks the old gesture before it is changed: password is hash(hash(pattern) + time). */
    public void verifyGesturePassword(String password, String time) {
        // The body carries the caller's hashed password and the time it was hashed with, under
        // password and time_stamp; this method does no hashing itself.
        Map<String, Object> body = new HashMap<>();
        body.put("password", password);
        body.put("time_stamp", time);
        api.checkChangeGesturePassword(body).enqueue(new ApiCallback<GesturePasswordResult>() {
            @Override
            public void onSuccess(Call<GesturePasswordResult> call, Response<GesturePasswordResult> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onGesturePasswordVerified(true, new ApiResponse<>(response.body()));
                }
            }

            @Override
            public void onFailure(Call<GesturePasswordResult> call, Throwable t, Response<GesturePasswordResult> response, int statusCode) {
                ApiResponse<ResultMessage> error = serverError(response);
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onGesturePasswordVerified(false, null);
                    o.onGestureError(error);
                }
            }
        });
    }

    /** Turns a gesture setting on or off: type 1 the gesture password, 2 the path display. */
    public void updateGestureSetting(int type, boolean status) {
        // Both the type and the on/off state go in one GestureSwitchRequest; observers get the raw
        // body as an Object.
        api.switchGesturePassword(new GestureSwitchRequest(type, status)).enqueue(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Response<Object> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onGestureSettingChanged(true, response.body());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t, Response<Object> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onGestureSettingChanged(false, null);
                }
            }
        });
    }

    /** Checks the logged-in user's login password (its hash). */
    public void verifyLoginPassword(String password) {
        Map<String, Object> body = new HashMap<>();
        body.put("password", password);
        checkPassword(body);
    }

    /** Checks the login password of an account (type "4") or phone (type "5") of a tenant. */
    public void verifyLoginPasswordByAccount(String password, String tenant, String type, String account) {
        Map<String, Object> body = new HashMap<>();
        body.put("password", password);
        body.put("tenant_code", tenant);
        body.put("type", type);
        body.put("user_name", account);
        checkPassword(body);
    }

    /**
     * Unlike the gesture paths, a failure here reports only onLoginPasswordVerified(false, null),
     * with no onGestureError and no server reason.
     */
    private void checkPassword(Map<String, Object> body) {
        api.checkPassword(body).enqueue(new ApiCallback<GesturePasswordResult>() {
            @Override
            public void onSuccess(Call<GesturePasswordResult> call, Response<GesturePasswordResult> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onLoginPasswordVerified(true, new ApiResponse<>(response.body()));
                }
            }

            @Override
            public void onFailure(Call<GesturePasswordResult> call, Throwable t, Response<GesturePasswordResult> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) {
                    o.onLoginPasswordVerified(false, null);
                }
            }
        });
    }

    /** The server's reason from an error answer; the network error text when there is none. */
    private static ApiResponse<ResultMessage> serverError(Response<?> response) {
        // Stays null when there is no response, no error body, or a body that cannot be parsed;
        // every one of those cases falls through to the network error text.
        ResultMessage message = null;
        try {
            if (response != null && response.errorBody() != null) {
                // The catch covers an IOException from reading the body and a RuntimeException
                // from Gson on text that is not ResultMessage JSON.
                message = new Gson().fromJson(response.errorBody().string(), ResultMessage.class);
            }
        } catch (IOException | RuntimeException e) {
            // an unreadable body: the network error text below
        }
        // A parsed body without a message counts as unreadable too. For example, an error body of
        // {} yields the net_error_retry string with the HTTP status code, and a null response
        // yields that same text with code -1.
        if (message == null || message.message == null) {
            message = new ResultMessage();
            message.message = BaseApplication.getInstance().getString(R.string.net_error_retry);
        }
        ApiResponse<ResultMessage> result = new ApiResponse<>(message);
        result.code = response != null ? response.code() : -1;
        return result;
    }

    /** Tells the server that the user read the privacy policy of these services. */
    public void setReadPrivacy(List<String> codes) {
        // The body is {"read_privacy": [codes]}; both callbacks are empty, so no observer hears
        // the outcome.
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
        // The task is passed back unchanged in both callbacks, so the caller can tell which
        // chain's rows were uploaded and decide what to do with them.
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
        // Joins the ids with commas and no trailing separator. For example, ids 3, 7 and 12 give
        // "3,7,12", one message gives just its id, and an empty list sends an empty string.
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
        // The badge is updated only when a body arrives; a failure or a null body leaves the
        // launcher badge as it was.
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

    // ---- the home page, the gold mall and the discover tab ----
    /** Discover entries the tenant shows (refreshSettings). */
    public boolean showLearningMap, showKnowledge, showMall, showLecturer, showDepartmentReport;

    /** Answers each AccountObserver with (success, body); a failed call gives a null body. */
    private interface Answer<T> {
        /**
         * Called once per observer; success is false and body is null when the request failed.
         */
        void answer(AccountObserver o, boolean success, T body);
    }

    /**
     * The variant without keep, for results that are only reported, not stored.
     */
    private <T> void call(Call<T> call, final Answer<T> answer) {
        call(call, null, answer);
    }

    /** keep, when given, takes a successful body once before the observers hear of it. */
    private <T> void call(Call<T> call, final Consumer<T> keep, final Answer<T> answer) {
        // keep runs once, before the observer loop, so any state it stores is already in place
        // when observers react; on failure keep is skipped and earlier stored state stays.
        call.enqueue(new ApiCallback<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response, int statusCode) {
                // keep receives the body as it came, null included, so each keep must handle null
                // itself, as refreshSettings does.
                if (keep != null) keep.accept(response.body());
                for (AccountObserver o : observers(AccountObserver.class)) answer.answer(o, true, response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t, Response<T> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) answer.answer(o, false, null);
            }
        });
    }

    /**
     * The user's base data (stored as the UserInfo, then respUpdateTitle) and the home page's
     * notice badge.
     */
    public void refreshAccountInfo() {
        // Observers are told at once with isCache true so they can draw from the UserInfo already
        // stored; the server's answer follows as (true, false) after UserInfo.update, or as
        // (false, false) on failure.
        for (AccountObserver o : observers(AccountObserver.class)) o.respUpdateTitle(true, true);
        api.getBaseData().enqueue(new ApiCallback<BaseDataEn>() {
            @Override
            public void onSuccess(Call<BaseDataEn> call, Response<BaseDataEn> response, int statusCode) {
                UserInfo.update(response.body());
                for (AccountObserver o : observers(AccountObserver.class)) o.respUpdateTitle(true, false);
            }

            @Override
            public void onFailure(Call<BaseDataEn> call, Throwable t, Response<BaseDataEn> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) o.respUpdateTitle(false, false);
            }
        });
        // The notice badge request runs in parallel with the base data, so the two answers can
        // arrive in either order.
        call(api.hasNewAnnouncement(), (o, ok, body) -> o.respGetNoticeBadge(ok, body));
    }

    /** The advertisements of one place of the app (0: the home banner). */
    public void requestBanners(int type) {
        // The body is copied into an ArrayList because respGetBanners takes that type; a null body
        // on failure stays null.
        call(api.getAdvertisements(type), (o, ok, body) -> o.respGetBanners(ok, body == null ? null : new ArrayList<>(body)));
    }

    public void requestHomeMessages() {
        call(api.getLatestUserMessages(), (o, ok, body) -> o.respGetHomeMessages(ok, body));
    }

    public void requestHeadline(int size) {
        // The requested size is passed straight through as the second argument, and the answer
        // goes to respGetHeadline.
        call(api.getUnreadWeekAnnouncements(1, size), (o, ok, body) -> o.respGetHeadline(ok, body));
    }

    /** The day's sign-in and the user's study stat; the stat kept from last time comes first. */
    public void requestStudyStat() {
        // A stat cached by an earlier call is parsed and sent at once with isFromCache true,
        // before any request; an empty or missing value skips this step, so observers can get two
        // answers or one.
        String cached = UserPrefs.getInstance().getString("study_stat");
        if (cached != null && !cached.isEmpty()) {
            StudyStatEn stat = new Gson().fromJson(cached, StudyStatEn.class);
            for (AccountObserver o : observers(AccountObserver.class)) o.respGetStudyStat(true, true, stat);
        }
        // On success the new stat is saved as JSON through apply(), which writes in the
        // background, before observers get it with isFromCache false; a failure leaves the old
        // cache for next time.
        call(api.signin(), body -> UserPrefs.getInstance().putString("study_stat", new Gson().toJson(body)).apply(),
                (o, ok, body) -> o.respGetStudyStat(ok, false, body));
    }

    /** The user's personal base data (GET account/getBaseData), gold included. */
    public void fetchUserInfo() {
        // The getBaseData body goes to observers as it is; unlike refreshAccountInfo, nothing is
        // stored in UserInfo.
        call(api.getBaseData(), (o, ok, body) -> o.respGetUserInfo(ok, body));
    }

    public void fetchExchangeList() {
        // The list is passed through unchanged, or null on failure.
        call(api.getExchangeActiveList(), (o, ok, body) -> o.respGetExchangeList(ok, body));
    }

    /** An exchange activity's merchandise levels and its products, each answer naming the activity. */
    public void fetchMerchandises(int activityId) {
        // The two requests run independently; each answer carries activityId so an observer can
        // match it to the activity shown and ignore stale answers.
        call(api.getMerchandiseLevel(activityId), (o, ok, body) -> o.respGetMerchandiseLevel(ok, activityId, body));
        // The same activity id is sent as a string for the product request.
        call(api.getRadonMerchandises(String.valueOf(activityId)), (o, ok, body) -> o.respGetRadonMerchandises(ok, activityId, body));
    }

    /** Exchanges gold for a product; a refusal answers with the server's reason as the message. */
    public void exchangeProduct(final String productId, int number) {
        api.exchangeProduct(productId, number).enqueue(new ApiCallback<ExchangeResult>() {
            @Override
            public void onSuccess(Call<ExchangeResult> call, Response<ExchangeResult> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) o.respExchangeProduct(true, productId, response.body());
            }

            @Override
            public void onFailure(Call<ExchangeResult> call, Throwable t, Response<ExchangeResult> response, int statusCode) {
                // A refusal still yields a non-null ExchangeResult holding only the message: the
                // server's reason when the error body has one, otherwise the network error text.
                ExchangeResult refused = new ExchangeResult();
                refused.message = serverError(response).data.message;
                for (AccountObserver o : observers(AccountObserver.class)) o.respExchangeProduct(false, productId, refused);
            }
        });
    }

    public void fetchExchangedHistory(int lastItemId, int pageCount) {
        // Paging is driven by the last item the caller already holds plus a page size, both passed
        // straight through.
        call(api.getExchangedHistory(lastItemId, pageCount), (o, ok, body) -> o.respGetExchangedHistory(ok, body));
    }

    /** Which discover entries the tenant shows: GET customizeddisplay/get. */
    public void refreshSettings() {
        // The keys asked for match the five flags set below; the answer's display map is read by
        // those same names.
        call(api.getCustomizedDisplay("learning_map,knowledge,mall,lecturer,department_report"), body -> {
            // When the body or its map is missing, the flags keep their previous values; otherwise
            // any key that is absent or not exactly Boolean.TRUE turns its flag off.
            if (body != null && body.display != null) {
                // For example, a display of {"learning_map": true, "mall": false} sets
                // showLearningMap on and turns off every other flag, knowledge included.
                showLearningMap = Boolean.TRUE.equals(body.display.get("learning_map"));
                showKnowledge = Boolean.TRUE.equals(body.display.get("knowledge"));
                showMall = Boolean.TRUE.equals(body.display.get("mall"));
                showLecturer = Boolean.TRUE.equals(body.display.get("lecturer"));
                showDepartmentReport = Boolean.TRUE.equals(body.display.get("department_report"));
            }
        }, (o, ok, body) -> o.onSettingsLoaded(ok));
    }

    /** The tenant's modules and its partner apps. */
    public void refreshModules() {
        // The modules list is wrapped in an ApiResponse for onModulesLoaded; a null body on
        // failure gives a wrapper around null.
        call(api.listExternalModules(), (o, ok, body) -> o.onModulesLoaded(ok, new ApiResponse<List<Module>>(body == null ? null : body.list)));
        // Sent in parallel with the modules request; the apps list is passed unwrapped, or null on
        // failure.
        call(api.listExternalApps(), (o, ok, body) -> o.onAppsLoaded(ok, body == null ? null : body.list));
    }

    /** The questions on a user's home page: GET account/getHomePageInfo. */
    public void requestQaList(String userId) {
        // The user id is sent with the request, and the body goes to every observer through
        // onHomePageInfo.
        api.getHomePageInfo(userId).enqueue(new ApiCallback<HomePageInfo>() {
            @Override
            public void onSuccess(Call<HomePageInfo> call, Response<HomePageInfo> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) o.onHomePageInfo(true, response.body());
            }

            @Override
            public void onFailure(Call<HomePageInfo> call, Throwable t, Response<HomePageInfo> response, int statusCode) {
                for (AccountObserver o : observers(AccountObserver.class)) o.onHomePageInfo(false, null);
            }
        });
    }
}
