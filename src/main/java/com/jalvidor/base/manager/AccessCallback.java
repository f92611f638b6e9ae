package com.jalvidor.base.manager;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.CertificateList;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.TenantInfo;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.StaffAccessDetail;
import com.jalvidor.base.ui.teacher.TaskDetail;

/**
 * Listener of AccessManager's results; a subclass overrides the ones it needs.
 */
public abstract class AccessCallback {
    /** The tenant of a tenant code (AccessManager.getTenantInfo). */
    public void respTenantInfo(boolean result, ApiResponse<TenantInfo> response) {
    }

    /** How a tenant's login form names its fields (AccessManager.getTenantFieldInfo). */
    public void respFieldInfo(boolean result, ApiResponse<FieldInfo> response) {
    }

    /** Live detail (AccessManager.getLiveDetail); response.code is the HTTP status. */
    public void respGetLiveDetail(boolean success, ApiResponse<LiveDetail> response) {
    }

    /** Certificates of a live course (AccessManager.postLiveCert). */
    public void respPostLiveCert(boolean success, ApiResponse<CertificateList> response) {
    }

    /** A staff member's assessment task (AccessManager.getPlanTaskAccess). */
    public void respGetPlanTaskAccess(boolean success, ApiResponse<TaskDetail> response) {
    }

    /** The saved assessment (AccessManager.submitStaffAccess). */
    public void respPostTaskAccessStaffSave(boolean success, ApiResponse<Void> response) {
    }

    /** The assessment a push points at (AccessManager.getPushTaskAccess). */
    public void respAccessStaffDetail(boolean success, StaffAccessDetail detail) {
    }

}
