/*
 * Declares the Retrofit service for the app's main backend. It covers messages, account and
 * contact settings, sign-in, advertisements, announcements, staff muting, departments, credits,
 * the mall, birthdays, lottery, log upload, and password and gesture checks. Retrofit turns each
 * annotated method into a proxy that builds one HTTP request. Every method returns an unstarted
 * Call, so nothing is sent until the caller runs execute or enqueue on it. Relative paths resolve
 * against the base URL of the Retrofit instance that creates this interface, except
 * getVersionInfo, whose @Url argument replaces it. The interface holds no state of its own.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.base.BaseResponse;
import com.jalvidor.base.common.db.entity.LoginStatisticsEn;
import com.jalvidor.base.common.entity.AdministratorStatus;
import com.jalvidor.base.common.entity.AwardInfo;
import com.jalvidor.base.common.entity.BindEmailResult;
import com.jalvidor.base.common.entity.CertificationStatusRequest;
import com.jalvidor.base.common.entity.CommonResponse;
import com.jalvidor.base.common.entity.CustomizedDisplay;
import com.jalvidor.base.common.entity.ExchangeResult;
import com.jalvidor.base.common.entity.ExternalAppList;
import com.jalvidor.base.common.entity.ExternalModuleList;
import com.jalvidor.base.common.entity.DepartmentPage;
import com.jalvidor.base.common.entity.GesturePasswordResult;
import com.jalvidor.base.common.entity.GestureSwitchRequest;
import com.jalvidor.base.common.entity.HeadlineEn;
import com.jalvidor.base.common.entity.HomePageAdvertisement;
import com.jalvidor.base.common.entity.HomePageInfo;
import com.jalvidor.base.common.entity.InfoCollectRequest;
import com.jalvidor.base.common.entity.MessageBadge;
import com.jalvidor.base.common.entity.MessageReadRequest;
import com.jalvidor.base.common.entity.PasswordChangeRequest;
import com.jalvidor.base.common.entity.SignatureRequest;
import com.jalvidor.base.common.entity.SigninList;
import com.jalvidor.base.common.entity.SpeakForbidStatus;
import com.jalvidor.base.common.entity.StaffAndDepartment;
import com.jalvidor.base.common.entity.SubdivisionList;
import com.jalvidor.base.common.entity.TodaySigninStatus;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.entity.VerificationResult;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.TopDepartmentEn;
import com.jalvidor.base.ui.entity.AnnouncementEn;
import com.jalvidor.base.ui.entity.BaseDataEn;
import com.jalvidor.base.ui.entity.BirthdayBlessRequest;
import com.jalvidor.base.ui.entity.BirthdayIndexEn;
import com.jalvidor.base.ui.entity.BirthdayTodayEn;
import com.jalvidor.base.ui.entity.BlessCountEn;
import com.jalvidor.base.ui.entity.BlessPersonEn;
import com.jalvidor.base.ui.entity.CreditCountEn;
import com.jalvidor.base.ui.entity.CreditRecordEn;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.ExchangeHistoryEn;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExchangeableProductEn;
import com.jalvidor.base.ui.entity.ExpRecordEn;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.base.ui.entity.FeedbackRequest;
import com.jalvidor.base.ui.entity.ForceReadAnnouncementEn;
import com.jalvidor.base.ui.entity.GoldGainCostEn;
import com.jalvidor.base.ui.entity.GoldRecordEn;
import com.jalvidor.base.ui.entity.HomePageDetailEn;
import com.jalvidor.base.ui.entity.LevelDescriptionEn;
import com.jalvidor.base.ui.entity.LotteryActivityEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.MerchandiseLevelEn;
import com.jalvidor.base.ui.entity.NoticeEn;
import com.jalvidor.base.ui.entity.StimulateRuleData;
import com.jalvidor.base.ui.entity.StudyStatEn;
import com.jalvidor.base.ui.entity.UnreadAnnouncementEn;
import com.jalvidor.base.ui.home.entity.HomeAdvertisement;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * A Call returned by any method here can run only once; repeating the same request needs
 * call.clone(). Request and response bodies go to and from the entity types through the converter
 * registered on the Retrofit builder, so field naming is decided by those entity classes rather
 * than here.
 */
public interface MainApi {

    /**
     * The ids string fills one path segment and, since encoded is not set, Retrofit escapes it, so
     * a slash inside it becomes %2F instead of a new segment. The same message/{ids} path serves
     * markMessageRead, and only the HTTP method (DELETE here, PUT there) tells the server which
     * action is meant.
     */
    @DELETE("message/{ids}")
    Call<Void> deleteMessage(@Path("ids") String ids);

    /**
     * Takes no arguments; the server's reply is parsed straight into MessageBadge by the
     * converter.
     */
    @GET("message/badge")
    Call<MessageBadge> getMessageBadge();

    /**将消息标记为已读*/
    @PUT("message/{ids}")
    Call<Void> markMessageRead(@Path("ids") String ids, @Body
            MessageReadRequest read);

    /**
     * Unlike getHomePageInfo, this sends no user_id, so which account's data comes back is not
     * chosen by any argument here.
     */
    @GET("account/getLoginInfo")
    Call<UserInfo> getLoginInfo();

    @GET("account/getHomePageInfo")
    Call<HomePageInfo> getHomePageInfo(@Query("user_id") String user_id);

    /**
     * Handles user_id exactly as getHomePageInfo does; only the path and the result type
     * HomePageDetailEn differ.
     */
    @GET("account/getHomePageDetailInfo")
    Call<HomePageDetailEn> getHomePageDetailInfo(@Query("user_id") String user_id);

    /**
     * Has no paging arguments, unlike getMessages below, so the number of messages returned is set
     * by the server alone.
     */
    @GET("message/get-latest-user-message")
    Call<List<HomeMessageEn>> getLatestUserMessages();

    /**
     * Both arguments are primitives, so both are always sent; for index 2 and size 20 the request
     * becomes message?index=2&size=20.
     */
    @GET("message")
    Call<List<HomeMessageEn>> getMessages(@Query("index") int index, @Query("size") int size);

    /**
     * Takes no arguments; the whole result arrives as one TopDepartmentEn rather than a list.
     */
    @GET("department/listTopDepartment")
    Call<TopDepartmentEn> listTopDepartments();

    @Multipart
    @POST("account/uploadPhoto")
    Call<UploadPhoto> uploadAccountPhoto(@Part MultipartBody.Part file);

    /*更改性别*/
    @GET("account/changeSex")
    Call<Void> changeSex(@Query("sex") int sex);

    /*更改婚姻状况*/
    @GET("account/changeMaritalStatus")
    Call<Void> changeMaritalStatus(@Query("marital_status") int marital_status);

    /*绑定手机号*/
    @GET("account/sendValidateCode")
    Call<Void> sendValidateCode(@Query("mobile_phone") String mobile_phone);

    /*绑定手机号*/
    @GET("account/bindMobilePhone")
    Call<VerificationResult> bindMobilePhoneWithCode(@Query("mobile_phone") String mobile_phone,
                                        @Query("validate_code") String validate_code);

    /*绑定手机号*/
    @GET("account/bindMobilePhone")
    Call<Void>
        bindMobilePhone(@Query("mobile_phone") String mobile_phone,
                              @Query("validate_code") String validate_code,
                              @Query(value = "user_name", encoded = true) String user_name);

    /**
     * The response body is discarded (Call<Void>), so the outcome shows only in the HTTP status
     * code.
     */
    @GET("account/unbindMobilePhone")
    Call<Void> unbindMobilePhone(@Query("mobile_phone") String mobile_phone);

    /*绑定邮箱*/
    @GET("account/bindEmail")
    Call<VerificationResult> bindEmail(@Query("email") String email, @Query("code") String code);

    /**
     * Fetches the email binding outcome as its own request; it takes no email or code, unlike
     * bindEmail, which returns only a VerificationResult.
     */
    @GET("account/getBindEmailResult")
    Call<BindEmailResult> getBindEmailResult();

    @GET("account/unbindEmail")
    Call<Void> unbindEmail(@Query("email") String email);

    /**
     * type is free text, so this signature does not limit which values may be sent; any string is
     * escaped and passed through.
     */
    @GET("account/view-sensitive")
    Call<VerificationResult> viewSensitive(@Query("type") String type);

    // 版本更新data
    @GET
    Call<VersionEn> getVersionInfo(@Url String url);

    // 签名档
    @POST("account/addSignature")
    Call<CommonResponse> addSignature(@Body SignatureRequest request);


    // 签到接口，是否已经签到
    @GET("account/isTodaySignin")
    Call<TodaySigninStatus> isTodaySignin();

    // 签到接口，签到的事件列表
    @GET("account/getSigninList")
    Call<SigninList> getSigninList(@Query("month") String month);

    // 点击签到
    @GET("account/signin")
    Call<StudyStatEn> signin();

    // Banner 接口
    @GET("advertisement/v2/get-home-page")
    Call<HomePageAdvertisement> getHomePageAdvertisements(@Query("tenantCode") String tenantCode);

    // 活动广告接口
    @GET("advertisement/get")
    Call<List<HomeAdvertisement>> getAdvertisements(@Query("type") int type);

    /**
     * Calls the same advertisement/get endpoint as getAdvertisements but returns the raw
     * ResponseBody unparsed. The caller must read and close it, because an unclosed OkHttp body
     * keeps its connection held.
     */
    @GET("advertisement/get")
    Call<ResponseBody> getAdvertisementsBody(@Query("type") int type);


    // 一周内未读的公告
    @GET("announcements/within-a-week-unread")
    Call<HeadlineEn> getUnreadWeekAnnouncements(@Query("index") int index, @Query("size") int size);

    // 首页获取公告
    @GET("announcements")
    Call<List<AnnouncementEn>> getAnnouncements(@Query("size") int size,
                                        @Query("index") int index);

    // 获取部门的公告
    @GET("member_announcements")
    Call<List<AnnouncementEn>> getMemberAnnouncements(@Query("size") int size,
                                              @Query("index") int index);

    // 部门公告标记已读
    @GET("member_announcements_mark_read")
    Call<BaseResponse> markMemberAnnouncementRead(@Query("id") int id);

    // 获取部门没有读的新闻
    @GET("member_announcements_unread")
    Call<UnreadAnnouncementEn> getUnreadMemberAnnouncement();

    // 获取部门强读介绍
    @GET("member_announcements_by_force")
    Call<List<ForceReadAnnouncementEn>> getForceReadAnnouncements();

    /**
     * Takes no paging or id arguments; the answer is parsed into a single NoticeEn.
     */
    @GET("announcement/hasNewMsg")
    Call<NoticeEn> hasNewAnnouncement();

    // 解除禁言
    @GET("staff/speak/free")
    Call<Void> unmuteStaffSpeak(@Query("userId") String userId);

    /**
     * Takes no userId, unlike forbidStaffSpeak and getSpeakForbidStatus, so no target user is
     * named in this request.
     */
    @GET("staff/speak/isAdministrator")
    Call<AdministratorStatus> isAdministrator();

    /**
     * dayCount is a String, so nothing here checks that it is numeric; 3 is sent as dayCount=3,
     * and any other text is escaped and sent unchanged.
     */
    @GET("staff/speak/forbid")
    Call<Void> forbidStaffSpeak(@Query("userId") String userId,
                                    @Query("dayCount") String dayCount);

    /**
     * A null userId drops the parameter, so the request then names no user.
     */
    @GET("staff/speak/forbid/status")
    Call<SpeakForbidStatus> getSpeakForbidStatus(@Query("userId") String userId);

    /**
     * Because staff_name is marked encoded, Retrofit inserts it verbatim, so a name with spaces or
     * non-ASCII characters must already be percent-encoded: team lead has to be passed as
     * team%20lead. The Java parameter is called page_size, but it goes out under the query key
     * page_count.
     */
    @GET("staff/listStaffByStaffName")
    Call<List<ContactEn>> searchStaffByName(@Query(value = "staff_name", encoded = true) String staff_name, @Query("page_count") int page_size);

    /*获取部门下的员工和部门*/
    @GET("staff/listStaffAndDepartment")
    Call<StaffAndDepartment> getStaffAndDepartment(@Query("department_id") String id);

    /**
     * The map is serialized as the request body by the converter, so its set of keys is not fixed
     * by the type, and a missing key is noticed only by the server.
     */
    @POST("comment/add")
    Call<Void> addComment(@Body Map<String, String> data);

    /* 查询部门信息*/
    @GET("department/{idRootDepartment}/subdivision")
    Call<SubdivisionList> getSubdivisions(@Path("idRootDepartment") long idRootDepartment, @Query("page_size") long page_size);

    /* 查询部门分页*/
    @GET("department")
    Call<DepartmentPage> searchDepartments(@Query("page_size") int page_size,
                                              @Query("last_item_id") int last_item_id,
                                              @Query(value = "keyword", encoded = true) String keyword);

    // 个人中心
    // 获取个人积分数
    @GET("wel/getCreditCount")
    Call<CreditCountEn> getCreditCount();

    // 获取金币获得与消耗
    @GET("wel/getGoldGainCost")
    Call<GoldGainCostEn> getGoldGainCost();

    // 获取积分规则
    @GET("wel/listCreditRules")
    Call<CreditRuleData> listCreditRules();

    // 获取激励规则
    @GET("wel/listStimulateRules")
    Call<StimulateRuleData> listStimulateRules();

    // 获取个人基本信息
    @GET("account/getBaseData")
    Call<BaseDataEn> getBaseData();

    // 获取等级说明
    @GET("wel/listLevelDescription")
    Call<List<LevelDescriptionEn>> getLevelDescriptions(@Query("last_item_id") long last_item_id,
                                          @Query("page_count") int PAGE_COUNT);

    // 获取积分明细
    @GET("wel/getCreditList")
    Call<List<CreditRecordEn>> getCreditList(@Query("last_item_id") int last_item_id,
                                          @Query("page_count") int PAGE_COUNT);

    // 获取金币明细
    @GET("wel/getGoldList")
    Call<List<GoldRecordEn>> getGoldList(@Query("last_item_id") long last_item_id,
                                         @Query("page_count") int PAGE_COUNT);

    // 获取经验值明细
    @GET("wel/getExpList")
    Call<List<ExpRecordEn>> getExpList(@Query("last_item_id") int last_item_id,
                                        @Query("page_count") int PAGE_COUNT);

    // 获取日常任务列表
    @GET("everydayTask/listTasks")
    Call<List<StudyStatEn>> getDailyTasks();

    /* 领取奖励*/
    @GET("everydayTask/takeWelfare")
    Call<Void> takeWelfare(@Query(value = "param", encoded = true) String param);


    // 留言板
    @POST("userfeedback/add")
    Call<CommonResponse> addFeedback(@Body FeedbackRequest request);

    /**
     * Pages with last_item_id and page_count, like the wel list calls above, here with a long id;
     * both are primitives and are always sent.
     */
    @GET("userfeedback/listFeedBackByCreateBy")
    Call<List<FeedbackEn>> getFeedbackList(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    // 商城
    @GET("mall/listExchangeableProducts")
    Call<List<ExchangeableProductEn>> getExchangeableProducts(@Query("last_item_id") int last_item_id,
                                               @Query("page_count") int page_count);

    /**
     * product_id is a String, so a null value omits the parameter instead of sending an empty one.
     */
    @GET("mall/getProductDetail")
    Call<MallDetailEn> getProductDetail(@Query("product_id") String product_id);

    /**
     * exchange_num has no range check here, so zero or negative counts reach the server unchanged;
     * the reply is parsed into ExchangeResult.
     */
    @GET("mall/exchange")
    Call<ExchangeResult> exchangeProduct(@Query("product_id") String product_id,
                                             @Query("exchange_num") int exchange_num);

    /**
     * description is not marked encoded, so Retrofit escapes spaces and reserved characters
     * itself, unlike the encoded keyword and staff_name parameters elsewhere in this interface.
     */
    @GET("mall/writeDescription")
    Call<Void> writeProductDescription(@Query("record_id") String record_id,
                                                 @Query("description") String description);

    /**
     * Takes no arguments and returns the whole list in one response, with no paging.
     */
    @GET("mall/getExchangeActiveVoList")
    Call<List<ExchangeInfoEn>> getExchangeActiveList();

    /**
     * id is an int and cannot be null, so it is always sent.
     */
    @GET("mall/getMerchandiseLevelVo")
    Call<List<MerchandiseLevelEn>> getMerchandiseLevel(@Query("id") int id);

    /**
     * Pages with an int last_item_id, while getFeedbackList and getGoldList use a long for the
     * same key.
     */
    @GET("mall/listExchangedHistory")
    Call<List<ExchangeHistoryEn>> getExchangedHistory(@Query("last_item_id") int last_item_id, @Query("page_count") int page_count);

    /**
     * activity_id is passed as a String here, while getMerchandiseLevel takes its id as an int.
     */
    @GET("mall/getRadonMerchandiseVo")
    Call<List<ExchangeProductEn>> getRadonMerchandises(@Query("activity_id") String activity_id);

    // 获取生日祝福者
    @GET("birthday/getBlessmePersons")
    Call<List<BlessPersonEn>> getBlessmePersons(@Query("last_item_id") long last_item_id, @Query("birthday") String birth, @Query("page_count") int page_count);

    // 获取首页今日生日祝福列表
    @GET("birthday/getBirthListToday")
    Call<List<BirthdayTodayEn>> getBirthdayListToday(@Query("page") int page, @Query("page_count") int PAGE_COUNT);

    // 获取生日首页数据
    @GET("birthday/getBirthdayIndex")
    Call<BirthdayIndexEn> getBirthdayIndex(@Query("page_count") int page_count);

    // 获取祝福了我多少个好友
    @GET("birthday/getBlessCountBefore")
    Call<List<BlessCountEn>> getBlessCountBefore();

    /* 获取奖励信息*/
    @GET("birthday/getRewardRulesRespone")
    Call<AwardInfo> getRewardRules();

    /* 发送祝福*/
    @POST("birthday/birthdayBless")
    Call<Void> sendBirthdayBlessing(@Body BirthdayBlessRequest request);

    // 获取抽奖活动
    @GET("lottery/getActivities")
    Call<List<LotteryActivityEn>> getActivities(@Query("user_id") String user_id);

    /**
     * 添加信息
     * @param infoCollectRequest 信息反馈
     * */
    @POST("lottery/record/comment")
    Call<Void> addLotteryComment(@Body InfoCollectRequest infoCollectRequest);


    // app日志上传
    @Multipart
    @POST("logging/upload")
    Call<Void> uploadLog(@Query("deviceId") String deviceId,
                             @Query("tenantCode") String tenantCode,
                             @Query("logDate") String logDate,
                             @Part
                                     MultipartBody.Part file);

    /**
     * The whole list goes out as one request body, so even an empty list still produces a request.
     */
    @POST("statistics/loginStatistics/add")
    Call<Void> uploadLoginStatistics(@Body List<LoginStatisticsEn> loginStatistics);

    /**
     * The map's keys come from the server and are not fixed by this signature, so Map.get on a
     * missing key returns null, not false.
     */
    @GET("common/param/log-lock")
    Call<Map<String, Boolean>> getLogLockParams();

    /**
     *
     * 手势密码
     * */
    // 设置手势密码
    @POST("certification/center/gesture/password")
    Call<Object> setGesturePassword(@Body Map<String, Object> data);

    /**
     * The body is an untyped Map, so field names and value types are checked only by the server;
     * the reply is parsed into GesturePasswordResult.
     */
    @POST("certification/center/check-password")
    Call<GesturePasswordResult> checkPassword(@Body Map<String, Object> data);

    /**
     * The result type is Object, so the converter produces a generic structure whose shape the
     * caller must inspect itself.
     */
    @POST("certification/center/password")
    Call<Object> setPassword(@Body Map<String, Object> data);

    /**
     * Uses the same untyped Map body as checkPassword and the same GesturePasswordResult reply,
     * but on the gesture path.
     */
    @POST("certification/center/gesture/check-password")
    Call<GesturePasswordResult> checkGesturePassword(@Body Map<String, Object> data);

    /**
     * Shares the Map body and GesturePasswordResult reply of the other gesture checks; only the
     * path differs.
     */
    @POST("certification/center/gesture/check-change-gesture-password")
    Call<GesturePasswordResult> checkChangeGesturePassword(@Body Map<String, Object> data);

    // 关闭手势密码/重置手势密码
    @POST("certification/center/gesture/switch")
    Call<Object> switchGesturePassword(@Body GestureSwitchRequest data);

    /**
     * Unlike the map-bodied certification calls above, this one sends a typed
     * CertificationStatusRequest body.
     */
    @POST("certification/center/switch-status")
    Call<GesturePasswordResult> switchCertificationStatus(@Body CertificationStatusRequest data);

    // 修改密码
    @POST("account/changePass")
    Call<Void> changePassword(@Body PasswordChangeRequest request);

    // 用户隐私
    @POST("account/userReadPrivacy")
    Call<Void> acceptPrivacy(@Body Map<String, List<String>> data);

    // 查看自定义配置内容
    @GET("customizeddisplay/get")
    Call<CustomizedDisplay> getCustomizedDisplay(@Query("keys") String keys);

    // 消息已读
    @PUT("message/read-all")
    Call<Void> markAllMessagesRead(@Body
            MessageReadRequest read);

    // 外部能力集成
    @GET("external/app/list")
    Call<ExternalAppList> listExternalApps();

    // 外部能力集成
    @GET("external/module/list")
    Call<ExternalModuleList> listExternalModules();
}
