/*
 * Declares the Retrofit service for the microblog feature. It covers listing, posting and reading
 * posts, their comments and likes, deleting and reporting, search, image upload, notice lists and
 * the followed departments. Each method builds one HTTP request against the base URL of the
 * Retrofit instance that creates it and returns an unstarted Call. Several list calls page with a
 * last_item_id and page_count pair, while the newest variants take page_count with no cursor. The
 * interface holds no state.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.common.entity.BlogDetail;
import com.jalvidor.base.common.entity.FollowDepartmentRequest;
import com.jalvidor.base.common.entity.FollowedDepartments;
import com.jalvidor.base.common.entity.PostResult;
import com.jalvidor.base.common.entity.SearchRequest;
import com.jalvidor.base.common.entity.SearchResult;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.entity.CommentRequest;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentEventEn;
import com.jalvidor.base.ui.moment.entity.MomentLikeRequest;
import com.jalvidor.base.ui.moment.entity.MomentNoticeItem;
import com.jalvidor.base.ui.moment.entity.MomentNoticeSummary;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * A Call from any of these methods runs only once; repeating a request, such as refreshing a list
 * with the same cursor, needs call.clone().
 */
public interface MomentApi {

    /*----------------------------动态--------------------------*/
    /* 动态列表 */
    @GET("microblog/list")
    Call<List<MomentEn>> listBlogs(@QueryMap(encoded = true) Map<String, String> filter);

    @GET("community/list")
    Call<ResponseBody> getCommunityList(@QueryMap(encoded = true) Map<String, String> params);

    /* 我的主页动态列表 */
    @GET("microblog/listMoreBlogsByAuthor")
    Call<List<MomentEn>> getBlogsByAuthor(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count, @Query("user_id") String user_id);

    /* 新的动态发布 */
    @POST("microblog/post")
    Call<PostResult> postBlog(@Body MomentRequestEn requestEn);
    /* 我的主页动态  */
    @GET("microblog/getBlogHomePageInfo")
    Call<MomentOwnerEn> getBlogHomePageInfo(@Query("page_count") int page_count, @Query("user_id") String user_id);

    /* 动态详情查看  */
    @GET("microblog/get")
    Call<BlogDetail> getBlog(@Query("blog_id") long blog_id);

    /* 动态详情查看评论列表  */
    @GET("microblog/comment/list")
    Call<List<MomentComment>> getComments(@Query("blog_id") long blog_id, @Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    /* 动态评论发布  */
    @POST("microblog/comment/add")
    Call<Void> addComment(@Body
                              CommentRequest requestEn);

    /* 动态点赞  */
    @POST("microblog/like/add")
    Call<Void> addLike(@Body
                           MomentLikeRequest requestEn);
    /* 查看动态点赞列表  */
    @GET("microblog/like/list")
    Call<List<MomentZanInfo>> getBlogLikes(@Query("blog_id") long blog_id, @Query("last_item_id") long last_item_id, @Query("page_count") int page_count);
    /* 删除点赞  */
    @GET("microblog/like/delete")
    Call<Void> deleteLike(@Query("blog_id") long blog_id,@Query("blog_author_id") String blog_author_id);
    /* 删除评论  */
    @GET("microblog/comment/deleteByCommentUser")
    Call<Void> deleteComment(@Query("blog_id") long blog_id,@Query("blog_author_id") String blog_author_id,@Query("comment_id") long comment_id);
    /* 删除动态  */
    @GET("microblog/delete")
    Call<Void> deleteBlog(@Query("blog_id") long blog_id);
    /* 举报  */
    @GET("microblog/inform")
    Call<Void> informBlog(@Query("blog_id") long blog_id);

    /* 动态搜索 */
    @POST("microblog/search")
    Call<SearchResult> searchBlogs(@Body SearchRequest searchRequest);
    /* 查看动态点赞列表  */
    @GET("microblog/like/list/newest")
    Call<List<MomentZanInfo>> getNewestBlogLikes(@Query("blog_id") long blog_id, @Query("page_count") int page_count);
    /* 查看动态评论列表  */
    @GET("microblog/comment/list/newest")
    Call<List<MomentComment>> getNewestComments(@Query("blog_id") long blog_id, @Query("page_count") int page_count);

    /*微博图片上传  */
    @Multipart
    @POST("microblog/uploadImage")
    Call<UploadPhoto> uploadBlogImage(@Part MultipartBody.Part file);

    /*----------------------------动态 end--------------------------*/
    /* 是否有未读的动态消息  */
    @GET("microblog/notices/hasUnRead")
    Call<MomentEventEn> hasUnreadNotices();

    /* 动态点赞消息列表  */
    @GET("microblog/notices/like/list")
    Call<List<MomentNoticeItem>> getLikeNotices(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    /* 动态评论消息列表 */
    @GET("microblog/notices/comment/list")
    Call<List<MomentNoticeItem>> getCommentNotices(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    /* 动态@消息列表 */
    @GET("microblog/notices/at/list")
    Call<List<MomentNoticeItem>> getAtNotices(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

/* 有没有未读的消息几个 */
    @GET("microblog/notices/newAll")
    Call<MomentNoticeSummary> getNewNotices();

    /**
     * is_change is sent as true or false, and page_count is the only sizing input. There is no
     * last_item_id, unlike getCommentNotices.
     */
    @GET("microblog/notices/comment/list/newest")
    Call<List<MomentNoticeItem>> getCommentNoticesNewest(@Query("page_count") int page_count, @Query("is_change") boolean is_change);

    /**
     * Has the same two query keys as getCommentNoticesNewest, for like notices, even though the
     * method name puts Newest first.
     */
    @GET("microblog/notices/like/list/newest")
    Call<List<MomentNoticeItem>> getNewestLikeNotices(@Query("page_count") int page_count, @Query("is_change") boolean is_change);

    /**
     * Uses the same query keys as the other newest notice calls; both arguments are primitives, so
     * neither can be left out of the request.
     */
    @GET("microblog/notices/at/list/newest")
    Call<List<MomentNoticeItem>> getAtNoticesNewest(@Query("page_count") int page_count, @Query("is_change") boolean is_change);

    /* 获取已选择的所属部门列表  */
    @GET("microblog/follow/department")
    Call<FollowedDepartments> getFollowedDepartments();


    /* 保存或修改部门信息  */
    @PUT("microblog/follow/department")
    Call<Void> followDepartment(@Body FollowDepartmentRequest followDepartmentRequest);

}
