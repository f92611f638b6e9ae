package com.jalvidor.base.manager;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.CertificateList;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.StaffAccessDetail;
import com.jalvidor.base.ui.teacher.TaskDetail;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.TenantInfo;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.lib.core.BusinessManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Courses, exams, live sessions and the other learning content: calls ApiService and answers the
 * registered {@link AccessCallback}s.
 */
public class AccessManager extends BusinessManager {
    private final ApiService api = RetrofitFactory.create(AppConfig.BASE_URL).create(ApiService.class);

    /** A live course with its sessions: GET live/{id}. The answer carries the HTTP status in code. */
    public void getLiveDetail(long id) {
        api.getLiveDetail(id).enqueue(new ApiCallback<LiveDetail>() {
            @Override
            public void onSuccess(Call<LiveDetail> call, Response<LiveDetail> response, int statusCode) {
                ApiResponse<LiveDetail> resp = new ApiResponse<>(response.body());
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetLiveDetail(true, resp);
            }

            @Override
            public void onFailure(Call<LiveDetail> call, Throwable t, Response<LiveDetail> response, int statusCode) {
                ApiResponse<LiveDetail> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetLiveDetail(false, resp);
            }
        });
    }

    /** The user's certificates of a live course: POST study-certificate/getByCondition {live_id}. */
    public void postLiveCert(int liveId) {
        Map<String, String> condition = new HashMap<>();
        condition.put("live_id", String.valueOf(liveId));
        api.getCertificateList(condition).enqueue(new ApiCallback<CertificateList>() {
            @Override
            public void onSuccess(Call<CertificateList> call, Response<CertificateList> response, int statusCode) {
                ApiResponse<CertificateList> resp = new ApiResponse<>(response.body());
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respPostLiveCert(true, resp);
            }

            @Override
            public void onFailure(Call<CertificateList> call, Throwable t, Response<CertificateList> response, int statusCode) {
                ApiResponse<CertificateList> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respPostLiveCert(false, resp);
            }
        });
    }

    /** One staff member's assessment task: GET plan/task/assess/staff/get. */
    public void getPlanTaskAccess(String planId, String taskId, String staffUserId) {
        api.getStaffAssessment(planId, taskId, staffUserId).enqueue(new ApiCallback<TaskDetail>() {
            @Override
            public void onSuccess(Call<TaskDetail> call, Response<TaskDetail> response, int statusCode) {
                ApiResponse<TaskDetail> resp = new ApiResponse<>(response.body());
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetPlanTaskAccess(true, resp);
            }

            @Override
            public void onFailure(Call<TaskDetail> call, Throwable t, Response<TaskDetail> response, int statusCode) {
                ApiResponse<TaskDetail> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetPlanTaskAccess(false, resp);
            }
        });
    }

    /** The assessment a push message names: GET plan/task/assess/staff/detail/{business_id}. */
    public void getPushTaskAccess(String pushId) {
        api.getStaffAssessDetail(pushId).enqueue(new ApiCallback<StaffAccessDetail>() {
            @Override
            public void onSuccess(Call<StaffAccessDetail> call, Response<StaffAccessDetail> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respAccessStaffDetail(true, response.body());
            }

            @Override
            public void onFailure(Call<StaffAccessDetail> call, Throwable t, Response<StaffAccessDetail> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respAccessStaffDetail(false, null);
            }
        });
    }

    /** Saves the tutor's scores of a task: POST plan/task/assess/staff/save. */
    public void submitStaffAccess(TaskDetail taskDetail) {
        api.saveStaffAssessment(taskDetail).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                ApiResponse<Void> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respPostTaskAccessStaffSave(true, resp);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                ApiResponse<Void> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respPostTaskAccessStaffSave(false, resp);
            }
        });
    }

    public void getTenantInfo(String tenantCode) {
        api.getTenantInfo(tenantCode).enqueue(new ApiCallback<TenantInfo>() {
            @Override
            public void onSuccess(Call<TenantInfo> call, Response<TenantInfo> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) {
                    c.respTenantInfo(true, new ApiResponse<>(response.body()));
                }
            }

            @Override
            public void onFailure(Call<TenantInfo> call, Throwable t, Response<TenantInfo> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) {
                    c.respTenantInfo(false, null);
                }
            }
        });
    }

    public void getTenantFieldInfo(String tenantCode) {
        api.getTenantFieldInfo(tenantCode).enqueue(new ApiCallback<FieldInfo>() {
            @Override
            public void onSuccess(Call<FieldInfo> call, Response<FieldInfo> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) {
                    c.respFieldInfo(true, new ApiResponse<>(response.body()));
                }
            }

            @Override
            public void onFailure(Call<FieldInfo> call, Throwable t, Response<FieldInfo> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) {
                    c.respFieldInfo(false, null);
                }
            }
        });
    }
}
