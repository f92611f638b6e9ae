/*
 * Retrofit calls for arbitrary URLs: @Url sets each call's address in place of the base path, and
 * bodies come back as a raw ResponseBody for the caller to parse.
 */
package com.jalvidor.base.manager;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface UrlApi {
    @PUT
    Call<ResponseBody> putUrl(@Url String url, @Body RequestBody body);


    @GET
    Call<ResponseBody> getUrl(@Url String url, @QueryMap Map<String, String> filter);

    @POST
    Call<ResponseBody> postUrl(@Url String url,
                               @Body RequestBody body);
}
