package com.jalvidor.base.manager;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.AdministratorStatus;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.HomePageAdvertisement;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.UsageTask;
import com.jalvidor.base.ui.versionupdate.VersionEn;

/**
 * Listener of AccountManager's results; a subclass overrides the ones it needs.
 */
public abstract class AccountObserver {
    public void onUserInfo(boolean succ, UserInfo userInfo) {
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

    public void onSwitchStatus(boolean succ, ApiResponse<GesturePasswordResult> response) {
    }
}
