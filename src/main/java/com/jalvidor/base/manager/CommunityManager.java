/*
 * Sends moment and photo requests through one MomentApi and reports each result to every
 * registered MomentListener. Photo uploads run as a chain in which each success callback starts
 * the next upload, so only one is in flight at a time and the stored photos pile up in order.
 * Moment lists come in pages of 20, and the paged call also reports the id to continue from.
 * Failures carry the server's "message" when the error body can be read.
 */
package com.jalvidor.base.manager;

import android.net.Uri;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.lib.core.BusinessManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonParser;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;

/**
 * Moments and their photos (manager 2): calls MomentApi and answers the registered
 * {@link MomentListener}s.
 */
public class CommunityManager extends BusinessManager {
    private final MomentApi api = RetrofitFactory.create(AppConfig.BASE_URL).create(MomentApi.class);

    /**
     * Uploads each photo (POST microblog/uploadImage, one file part each), one after another;
     * the listeners get the stored photos in the order given, or a failure at the first that fails.
     */
    public void uploadPhotos(Set<Uri> photos) {
        // The set is copied into a list so uploadNext can take photos from its head, in the set's
        // iteration order. An empty set reports success with an empty list at once.
        uploadNext(new ArrayList<>(photos), new ArrayList<>());
    }

    private void uploadNext(final List<Uri> left, final List<UploadPhoto> done) {
        if (left.isEmpty()) {
            ApiResponse<List<UploadPhoto>> resp = new ApiResponse<>(done);
            for (MomentListener l : observers(MomentListener.class)) l.respUploadPhotos(true, resp);
            return;
        }
        // Removing the head shrinks the shared list, and that shrinking is what ends the
        // recursion.
        File file = new File(left.remove(0).getPath());
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        api.uploadBlogImage(part).enqueue(new ApiCallback<UploadPhoto>() {
            @Override
            public void onSuccess(Call<UploadPhoto> call, Response<UploadPhoto> response, int statusCode) {
                // Each photo is added before the next upload starts, so done stays in the same
                // order as the photos.
                done.add(response.body());
                uploadNext(left, done);
            }

            @Override
            public void onFailure(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int statusCode) {
                // A failure reports only the status code, which is -1 when no response came.
                // Photos already stored are not reported, and the rest are not sent.
                ApiResponse<List<UploadPhoto>> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (MomentListener l : observers(MomentListener.class)) l.respUploadPhotos(false, resp);
            }
        });
    }

    /** A user's moment page with its first 20 moments: GET microblog/getBlogHomePageInfo. */
    public void requestMomentList(String userId) {
        api.getBlogHomePageInfo(20, userId).enqueue(new ApiCallback<MomentOwnerEn>() {
            @Override
            public void onSuccess(Call<MomentOwnerEn> call, Response<MomentOwnerEn> response, int statusCode) {
                for (MomentListener l : observers(MomentListener.class)) l.respGetMomentOwner(true, null, response.body());
            }

            @Override
            public void onFailure(Call<MomentOwnerEn> call, Throwable t, Response<MomentOwnerEn> response, int statusCode) {
                for (MomentListener l : observers(MomentListener.class)) l.respGetMomentOwner(false, failureMessage(response), null);
            }
        });
    }

    /** The 20 moments of a user after the moment lastId: GET microblog/listMoreBlogsByAuthor. */
    public void requestMomentList(String userId, final long lastId) {
        api.getBlogsByAuthor(lastId, 20, userId).enqueue(new ApiCallback<List<MomentEn>>() {
            @Override
            public void onSuccess(Call<List<MomentEn>> call, Response<List<MomentEn>> response, int statusCode) {
                ArrayList<MomentEn> list = new ArrayList<>(response.body());
                // The next offset is the id of the last moment on the page. For example, a page
                // ending with id 480 gives 480. An empty page returns lastId unchanged, so asking
                // again repeats the same request.
                long next = list.isEmpty() ? lastId : list.get(list.size() - 1).id;
                for (MomentListener l : observers(MomentListener.class)) l.respGetMomentList(true, null, next, list);
            }

            @Override
            public void onFailure(Call<List<MomentEn>> call, Throwable t, Response<List<MomentEn>> response, int statusCode) {
                for (MomentListener l : observers(MomentListener.class)) l.respGetMomentList(false, failureMessage(response), lastId, null);
            }
        });
    }

    /** The server's "message" of a failed answer; null when none came. */
    private static String failureMessage(Response<?> response) {
        try {
            // A null response, as after a network failure, yields null. So does any read or parse
            // problem, such as a body that is not JSON or has no "message", because the catch
            // below turns it into null.
            return response == null || response.errorBody() == null ? null
                    : new JsonParser().parse(response.errorBody().string()).getAsJsonObject().get("message").getAsString();
        } catch (Exception e) {
            return null;
        }
    }
}
