package com.jalvidor.base.manager;

import com.jalvidor.base.common.entity.HeadlineEn;
import com.jalvidor.base.common.entity.ExchangeResult;
import com.jalvidor.base.ui.entity.ExchangeHistoryEn;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.MerchandiseLevelEn;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.entity.NoticeEn;
import com.jalvidor.base.ui.entity.StudyStatEn;
import com.jalvidor.base.ui.home.entity.HomeAdvertisement;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.AdministratorStatus;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.HomePageAdvertisement;
import com.jalvidor.base.common.entity.ResultMessage;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.UsageTask;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.common.entity.HomePageInfo;
import com.jalvidor.base.ui.entity.ActivityInfo;

/**
 * Listener of AccountManager's results; a subclass overrides the ones it needs.
 */
public abstract class AccountObserver {
    public void onUserInfo(boolean succ, UserInfo userInfo) {
    }

    /** The user's details, for display (AccountManager.getUserInfo). */
    public void respGetUserInfo(boolean success, UserInfo userInfo) {
    }

    /** The activities of the lottery (AccountManager.getActivityList). */
    public void respGetActivityList(boolean success, List<ActivityInfo> list) {
    }

    /** The remark for an activity was committed (AccountManager.commitInfo). */
    public void respCommitInfo(boolean success) {
    }

    public void onVersionChecked(boolean succ, VersionEn version) {
    }

    public void onAdvertisement(boolean succ, HomePageAdvertisement advertisement) {
    }

    public void onAdministratorStatus(boolean succ, AdministratorStatus status) {
    }

    /** The app-use statistics of this task chain were uploaded (AccountManager.uploadUsage), or not. */
    public void onUploadUsage(boolean succ, UsageTask task) {
    }

    /** The gesture state of an account (AccountManager.queryGestureStatus). */
    public void onGestureStatus(boolean succ, ApiResponse<GesturePasswordResult> response) {
    }

    public void onGesturePasswordSet(boolean succ, Object result) {
    }

    /** A gesture call was refused; data.message is the server's reason. */
    public void onGestureError(ApiResponse<ResultMessage> response) {
    }

    /** The old gesture was checked (AccountManager.verifyGesturePassword). */
    public void onGesturePasswordVerified(boolean succ, ApiResponse<GesturePasswordResult> response) {
    }

    /** The gesture switch or path display was changed (AccountManager.updateGestureSetting). */
    public void onGestureSettingChanged(boolean succ, Object result) {
    }

    /** The login password was checked; data.check_result tells whether it was right. */
    public void onLoginPasswordVerified(boolean succ, ApiResponse<GesturePasswordResult> response) {
    }

    /** A code was sent to the phone being bound (AccountManager.sendValidateCode), or not. */
    public void onValidateCodeSent(boolean succ) {
    }

    /** The phone was bound (AccountManager.bindMobilePhone), or the code was refused. */
    public void onPhoneBound(boolean succ) {
    }

    // ---- the home page (AccountManager.refreshAccountInfo, requestXxx) ----
    public void respGetHeadline(boolean isSuccess, HeadlineEn headline) {
    }

    public void respGetNoticeBadge(boolean isSuccess, NoticeEn notice) {
    }

    /** isFromCache: the last stat kept on the device, before the server's answer. */
    public void respGetStudyStat(boolean isSuccess, boolean isFromCache, StudyStatEn stat) {
    }

    public void respGetHomeMessages(boolean isSuccess, List<HomeMessageEn> messages) {
    }

    /** The stored user was refreshed (isCache: what was stored before the server answered). */
    public void respUpdateTitle(boolean isSuccess, boolean isCache) {
    }

    public void respGetBanners(boolean isSuccess, ArrayList<HomeAdvertisement> banners) {
    }

    // ---- the gold mall (fetchUserInfo answers respGetUserInfo, fetchExchangeList) ----
    public void respGetExchangeList(boolean success, List<ExchangeInfoEn> list) {
    }

    /** fetchMerchandises answers with the activity's levels and (respGetRadonMerchandises) its products. */
    public void respGetMerchandiseLevel(boolean success, int activityId, List<MerchandiseLevelEn> levels) {
    }

    public void respGetRadonMerchandises(boolean success, int activityId, List<ExchangeProductEn> products) {
    }

    /** exchangeProduct: result holds the server's message, or a refusal's. */
    public void respExchangeProduct(boolean success, String productId, ExchangeResult result) {
    }

    public void respGetExchangedHistory(boolean success, List<ExchangeHistoryEn> list) {
    }

    // ---- the discover tab (refreshSettings, refreshModules) ----
    /** AccountManager's show* flags were refreshed. */
    public void onSettingsLoaded(boolean success) {
    }

    public void onModulesLoaded(boolean success, ApiResponse<List<Module>> response) {
    }

    public void onAppsLoaded(boolean success, List<ExternalApp> apps) {
    }

    /** The questions on a user's home page (AccountManager.requestQaList). */
    public void onHomePageInfo(boolean succ, HomePageInfo info) {
    }
}
