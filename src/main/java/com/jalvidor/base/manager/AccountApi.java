/*
 * Declares the Retrofit endpoints for account access: requesting a dynamic code, logging in and
 * out, recovering a password by mobile number, and changing it. LoginProtocol enqueues each call
 * and reuses these relative paths as the action strings it reports to observers.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.common.entity.LoginResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AccountApi {

    @GET("getDynamicCode")
    Call<Void> requestDynamicCode(@QueryMap(encoded = true) Map<String, String> requestArgs);

    @POST("certification/center/login")
    Call<LoginResult> login(@Body Map<String, Object> body);


    @GET("findPwdByMobile")
    Call<Map<String, String>> findPassword(@Query("tenant_code") String tenantCode,
                                           @Query("mobile_phone") String mobile,
                                           @Query("valid_code") String validCode);

    @POST("account/changePassByBindedPhone")
    Call<Void> changePassword(@Body Map<String, String> body);

    @GET("certification/center/logout")
    Call<Void> logout();
}
