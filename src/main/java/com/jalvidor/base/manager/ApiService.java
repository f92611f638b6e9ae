/*
 * Declares the client side of a server's HTTP API as a Retrofit service interface. Each method
 * pairs an HTTP verb and a relative path with typed parameters and a response type, and Retrofit
 * builds the implementation at runtime from these annotations. A caller gets one Call per request
 * and must execute or enqueue it itself. Nothing is sent before that, and a Call runs only once
 * unless it is cloned. Paging varies by endpoint: index with size, page with page_count,
 * page_index with page_size, or a last_item_id cursor with a count. No state is held here, because
 * base URL, converters and headers come from whatever builds the service.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.base.BaseResult;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.ParticipleSearchResult;
import com.jalvidor.base.common.entity.ComprehensiveSearchResult;
import com.jalvidor.base.common.entity.SearchTypeList;
import com.jalvidor.base.common.entity.TopicSearchResult;
import com.jalvidor.base.common.entity.CourseEvaluateResult;
import com.jalvidor.base.common.entity.EvaluateTemplateList;
import com.jalvidor.base.common.entity.FaceImageRequest;
import com.jalvidor.base.common.entity.FaceInfo;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.AddInviteeRequest;
import com.jalvidor.base.common.entity.KnowledgeCodesRequest;
import com.jalvidor.base.common.entity.KnowledgeClassList;
import com.jalvidor.base.common.entity.KnowledgeDetailEn;
import com.jalvidor.base.common.entity.KnowledgeList;
import com.jalvidor.base.common.entity.StudyRouteSetting;
import com.jalvidor.base.common.entity.StudyRouteList;
import com.jalvidor.base.common.entity.StudyRoutePhaseDetail;
import com.jalvidor.base.common.entity.StudyRouteInfo;
import com.jalvidor.base.common.entity.InspectionCreateRequest;
import com.jalvidor.base.common.entity.InspectionCreateResult;
import com.jalvidor.base.common.entity.RoomUser;
import com.jalvidor.base.common.entity.InspectionRecordList;
import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.common.entity.InspectionScoreTemplate;
import com.jalvidor.base.common.entity.MemberAgree;
import com.jalvidor.base.common.entity.MemberCons;
import com.jalvidor.base.common.entity.MemberInfo;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.common.entity.PublishTopicRequest;
import com.jalvidor.base.common.entity.AddAnswerRequest;
import com.jalvidor.base.common.entity.NewQuestionList;
import com.jalvidor.base.common.entity.QuestionTagConfig;
import com.jalvidor.base.common.entity.QuestionTagInfo;
import com.jalvidor.base.common.entity.QuestionTagGroup;
import com.jalvidor.base.common.entity.RegisterTenantResult;
import com.jalvidor.base.common.entity.PostTree;
import com.jalvidor.base.common.entity.RegisterTenantRequest;
import com.jalvidor.base.common.entity.DeleteViewHistoryRequest;
import com.jalvidor.base.common.entity.AddQuestionRequest;
import com.jalvidor.base.common.entity.OptionalCourseList;
import com.jalvidor.base.common.entity.QuestionEventEn;
import com.jalvidor.base.common.entity.ReferenceUserList;
import com.jalvidor.base.common.entity.MemberKnowledge;
import com.jalvidor.base.common.entity.CourseSceneRequest;
import com.jalvidor.base.common.entity.CourseSceneResult;
import com.jalvidor.base.common.entity.StudyClassificationList;
import com.jalvidor.base.common.entity.StudyArrangeSearchResult;
import com.jalvidor.base.common.entity.ConfigsEn;
import com.jalvidor.base.common.entity.StudyRankingEn;
import com.jalvidor.base.common.entity.InspectionScoreRequest;
import com.jalvidor.base.common.entity.InspectionScoreResult;
import com.jalvidor.base.common.entity.TenantInfo;
import com.jalvidor.base.common.entity.InspectionCurrentTime;
import com.jalvidor.base.common.entity.TopLecturerEn;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicGroupEn;
import com.jalvidor.base.common.entity.SimpleTopicGroupEn;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.TopicGroupCategory;
import com.jalvidor.base.common.entity.TopicLikeUser;
import com.jalvidor.base.common.entity.TopicNoticeComment;
import com.jalvidor.base.common.entity.TopicUnreadEn;
import com.jalvidor.base.common.entity.PublishTopicCommentRequest;
import com.jalvidor.base.common.entity.TrainClassPhoto;
import com.jalvidor.base.common.entity.UpdateTrainClassPhotoRequest;
import com.jalvidor.base.common.entity.WatermarkInfo;
import com.jalvidor.base.common.entity.WatermarkList;
import com.jalvidor.base.common.entity.SearchResult;
import com.jalvidor.base.common.entity.SearchRequest;
import com.jalvidor.base.common.entity.CertificateList;
import com.jalvidor.base.common.entity.CertTemplate;
import com.jalvidor.base.common.entity.AwardInfo;
import com.jalvidor.base.common.entity.EvaluateSubmitEn;
import com.jalvidor.base.common.entity.ApprovalMenu;
import com.jalvidor.base.common.entity.CourseSchema;
import com.jalvidor.base.common.entity.CoursePractice;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.QuestionSearchResult;
import com.jalvidor.base.common.entity.AnswerSearchResult;
import com.jalvidor.base.common.entity.LecturerPresence;
import com.jalvidor.base.common.entity.ClassificationNavigation;
import com.jalvidor.base.common.entity.HotKeyword;
import com.jalvidor.base.ui.course.entity.ChapterNodeEn;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseSceneEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.base.ui.entity.LogoutResult;
import com.jalvidor.base.ui.entity.ClassificationIdsRequest;
import com.jalvidor.base.ui.entity.PasswordRules;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.TrainingApplyResult;
import com.jalvidor.base.ui.entity.TrainingSignResult;
import com.jalvidor.base.ui.entity.StudyPlanEn;
import com.jalvidor.base.ui.entity.StudyArrangeMoreRequest;
import com.jalvidor.base.ui.entity.StaffAssessItem;
import com.jalvidor.base.ui.entity.StaffTaskEn;
import com.jalvidor.base.ui.entity.RouteRankConfig;
import com.jalvidor.base.ui.entity.KnowledgeCodeResult;
import com.jalvidor.base.ui.entity.KnowledgeListRequest;
import com.jalvidor.base.ui.entity.LiveUrlEn;
import com.jalvidor.base.ui.entity.ExamRecordsEn;
import com.jalvidor.base.ui.entity.StudyRouteRank;
import com.jalvidor.base.ui.entity.LiveBannerEn;
import com.jalvidor.base.ui.entity.LearnedCourseEn;
import com.jalvidor.base.ui.entity.StaffAccessDetail;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn2;
import com.jalvidor.base.ui.lg.entity.LGAuthorCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.ApprenticeshipCheckRequest;
import com.jalvidor.base.ui.teacher.ApprenticeshipCheckResult;
import com.jalvidor.base.ui.teacher.EvaluateTempRequest;
import com.jalvidor.base.ui.teacher.IsEvaluate;
import com.jalvidor.base.ui.teacher.TaskDetail;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachingEvaluateDetail;
import com.jalvidor.base.ui.teacher.TeachingEvaluateRequest;
import com.jalvidor.base.ui.teacher.TeachingPublishRequest;
import com.jalvidor.base.ui.teacher.TeachingPublishResult;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;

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
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Values marked encoded = true are sent as given, so callers must percent-encode them first. These
 * are the QueryMap parameters and the name in getReferenceList. A boxed Long query argument left
 * null drops that parameter from the URL, as in getQuestionByAuthor or getLiveUrl. The path in
 * reportCourseTime starts with a slash, so Retrofit resolves it against the host root rather than
 * under the base URL's path. Call<Void> discards the response body. Call<ResponseBody> returns the
 * raw stream, which the caller must close.
 */
public interface ApiService {

    /**
     * 获取课程浏览记录
     */
    @GET("viewhistory/list")
    Call<List<CourseHistoryEn>> getViewHistory(@Query("index") int index, @Query("size") int size);

    /**
     * 获取直播列表
     */
    @GET("lives")
    Call<List<LiveEn>> getLives(@Query("index") int index, @Query("size") int size, @Query("type") String type);

    /**
     * 获取我的任务列表
     */
    @GET("myTask/list")
    Call<List<TaskEn>> getMyTasks(@Query("page") int page, @Query("page_count") int pageCount);

    /**
     * 获取我的考试列表
     */
    @GET("quizs/my")
    Call<List<MyExamEn>> getMyQuizzes(@Query("index") int index, @Query("size") int size, @Query("type") int type, @Query("examination_type") String examinationType);

    /**
     * 获取联课同事提问列表
     */
    @GET("question/newAll")
    Call<NewQuestionList> getNewQuestions();

    /**
     * 获取联课同事提问列表某一个问题
     */
    @GET("question/get")
    Call<LGProblemEn> getQuestion(@Query("id") long questionID);

    /**
     * 分页获取问题列表
     */
    @GET("question/list")
    Call<List<LGProblemEn>> getQuestionList(@Query("last_item_id") long last_item_id, @Query("page_count") int cnt);

    /**
     * 分页获取某用户所关注的问题
     * @param last_item_id 上一页最后一条的 id
     * @param cnt 每页记录数
     */
    @GET("question/listFollow")
    Call<List<LGQuestionFollowEn>> getQuestionFollow(@Query("last_item_id") long last_item_id, @Query("page_count") int cnt, @Query("user_id") String userId);

    /**
     * 分页获取某作者的问题
     * @param last_item_id 上一页最后一条的 id
     * @param cnt 每页记录数
     * @param authorId 作者Id
     */
    @GET("question/listByAuthorId")
    Call<List<LGLastestSujectEn>> getQuestionByAuthor(@Query("last_item_id") Long last_item_id, @Query("page_count") int cnt, @Query("author_id") String authorId);

    /**
     * 获取答案评论
     */
    @GET("qa/comment/list")
    Call<List<LGCommentEn>> getCommentList(@Query("answer_id") long answer_id, @Query("last_item_id") long last_item_id, @Query("page_count") int cnt);

    /**
     * 根据问题id获取回答列表
     */
    @GET("qa/answer/list")
    Call<List<LGAnswerEn>> qaAnswerList(@Query("question_id")long question_id,@Query("index")int  index,@Query("cnt")int cnt);

    /**
     * 获取回复消息
     */
    @GET("personalSpace/message/list")
    Call<List<LGAnswerEn2>> MessageNoticeList(@QueryMap(encoded = true) Map<String, Long> parameterMap, @Query("is_change") boolean isChange);

    /**
     * 获取用户列表
     */
    @GET("user/reference/list")
    Call<ReferenceUserList> getReferenceList(@Query("recursion") boolean recursion, @Query(value = "name", encoded = true) String name, @Query("index") int index, @Query("size") int size);

    /**
     * 获取未完成的任务数
     */
    @GET("myTask/getUnFinishedTaskCount")
    Call<Map<String,Integer>> getUnFinishedTaskCount();

    /**
     * 注销应用
     */
    @GET("user/logout")
    Call<LogoutResult> getLogoutResult();

    /**
     * 是否有审批菜单
     */
    @GET("mine/approval/hasMenu")
    Call<ApprovalMenu> getApprovalMenu();

    /**
     * 分页获取帖子
     * @return 帖子列表
     */
    @GET("topic/get-topic-info-by-page")
    Call<List<TopicEn>> getTopicInfoByPage(@Query("topic_group_id") long topicGroupId, @Query("last_item_id") long lastItemId, @Query("page_size") int pageSize);

    /**
     * 分页获取简要的帖子组数据
     * @return 简要的帖子组数据列表
     */
    @GET("topic-group/get-simple-topic-group-by-page")
    Call<List<TopicGroupEn>> getSimpleTopicGroupByPage(@Query("last_item_id") long lastItemId, @Query("page_size") int pageSize);

    /**
     * 分页获取帖子评论
     */
    @GET("topic-comment/get-comment-by-page")
    Call<List<TopicComment>> getTopicCommentByPage(@Query("topic_id") long topicId, @Query("last_item_id") long lastItemId, @Query("page_size") int pageSize);

    /**
     * 获取帖子详情
     */
    @GET("topic/get-topic-info")
    Call<TopicEn> getTopicInfo(@Query("topic_id") long topicId);

    /**
     * 获取新版分类导航
     */
    @GET("classification/new_navigation_list")
    Call<NavigationEn> navigationList();

    /**
     * 获取知识详情
     */
    @GET("knowledge/detail/{id}")
    Call<KnowledgeDetailEn> getKonwledgeDetail(@Path("id") int  id);

    /**
     * 分页获取分享给访客的帖子
     */
    @GET("topic/get-share-topic-info-by-user")
    Call<List<TopicEn>> getShareList(@Query("visitor_user_id") long visitor_user_id, @Query("page_index") int page_index, @Query("page_size") int page_size);

    /**
     * 分页获取用户的帖子
     */
    @GET("topic/get-topic-info-by-user")
    Call<List<TopicEn>> getTopicAttention(@Query("user_id") long user_id, @Query("page_index") int page_index, @Query("page_size") int page_size);

    /**
     * 根据分类获取帖子组列表
     */
    @GET("topic-group/get-simple-topic-group-by-category-page")
    Call<List<SimpleTopicGroupEn>> getSimpleTopicGroupByCategory(@Query("category_id") long category_id, @Query("page_size") long page_size,
                                                                 @Query("last_item_id") long last_item_id);

    /**
     * 获取是否有未读通知
     */
    @GET("topic-notice/has-un-read")
    Call<TopicUnreadEn> getTopicNoticeUnread();

    /**
     * 删除用户生成的评论
     */
    @GET("qa/comment/delete")
    Call<Void> deleteComment(@Query("answer_id") long answer_id, @Query("comment_id") long comment_id, @Query("question_id") long question_id,
                             @Query("reply_user_id") long reply_user_id);

    /**
     * 删除答案
     */
    @GET("qa/answer/delete")
    Call<Void> deleteAnswer(@Query("id") long id, @Query("question_id") long question_id);

    /**
     * 问题举报
     */
    @GET("question/report")
    Call<Void> questionReport(@Query("id") long id);

    /**
     * 添加问题关注
     */
    @GET("question/follow/add")
    Call<Void> questionFollowAdd(@Query("question_id") long question_id);

    /**
     * 删除问题关注
     */
    @GET("question/follow/delete")
    Call<Void> questionFollowDelete(@Query("question_id") long question_id);

    /**
     * 删除问题
     */
    @GET("question/delete")
    Call<Void> questionDelete(@Query("id") long id);

    /**
     * 回答点赞
     */
    @GET("qa/answer/like/add")
    Call<Void> addAnswerLike(@Query("answer_id") long answer_id);

    /**
     * 取消点赞
     */
    @GET("qa/answer/like/delete")
    Call<Void> deleteAnswerLike(@Query("answer_id") long answer_id);

    /**
     * 获取点赞通知列表
     */
    @GET("topic-notice/like/list")
    Call<List<TopicNoticeComment>> getTopicNoticeLikeList(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    /**
     * 获取评论通知列表
     */
    @GET("topic-notice/comment/list")
    Call<List<TopicNoticeComment>> getTopicNoticeCommentList(@Query("last_item_id") long last_item_id, @Query("page_count") int page_count);

    /**
     * 获取最新点赞通知
     */
    @GET("topic-notice/like/list/newest")
    Call<List<TopicNoticeComment>> getTopicNoticeNewList(@Query("page_count") int page_count);

    /**
     * 获取最新评论通知
     */
    @GET("topic-notice/comment/list/newest")
    Call<List<TopicNoticeComment>> getTopicNoticeDiscussList(@Query("page_count") int page_count);

    /**
     * 获取帖子组信息
     */
    @GET("topic-group/get-topic-group")
    Call<TopicGroupDetail> getTopicGroup(@Query("topic_group_id") long topic_group_id);

    /**
     * 获取直播详情
     */
    @GET("live/{id}")
    Call<LiveDetail> getLiveDetail(@Path("id") long id);

    /**
     * 获取首页直播列表
     */
    @GET("lives/index")
    Call<List<LiveEn>> getLivesIndex(@Query("index") int index, @Query("size") int size);

    /**
     * 获取个人主页统计信息
     */
    @GET("topic-group/get-home-page-statistics-info")
    Call<UserProfileEn> userProfile(@Query("visitor_user_id") long visitor_user_id);

    /**
     * 获取杂志列表
     */
    @GET("magazine/list")
    Call<List<MagazineEn>> getMagazine();

    /**
     * 获取杂志的卷列表
     */
    @GET("magazine/vol/list")
    Call<MagazineEn> getMagazineVolList(@Query("magazine_id") long magazine_id, @Query("page") int page, @Query("page_count") int page_count);

    /**
     * 获取杂志的卷详情
     */
    @GET("magazine/vol/detail")
    Call<MagazineReadEn> getMagazineVolDetail(@Query("magazine_id") long magazine_id, @Query("volume_id") long volume_id);

    /**
     * 添加收藏文章
     */
    @GET("magazine/favor/add")
    Call<Void> MagazineFavorAdd(@Query("volume_id") long volume_id);

    /**
     * 取消收藏文章
     */
    @GET("magazine/favor/cancel")
    Call<Void> MagazineFavorCancel(@Query("volume_id") long volume_id);

    /**
     * 我的收藏列表
     */
    @GET("my/favor/list")
    Call<List<MyCollectionEn>> getMyCollectionList(@Query("index") int index, @Query("size") int size);

    /**
     * 获取所有讲师
     */
    @GET("lecturer/web/getLecturerAll")
    Call<TopLecturerEn> getLecturers(@Query("index") long index, @Query("size") long size);

    /**
     * 添加打赏信息
     */
    @GET("addReward/addRewardLog")
    Call<AwardInfo> addRewardLog(@Query("id") long id, @Query("user_id") long user_id, @Query("to_user_id") long to_user_id, @Query("reward_gold") int reward_gold, @Query("type") String type);

    /**
     * 获取打赏规则
     */
    @GET("topic/getRewardRulesRespone")
    Call<AwardInfo> getScoreRule();

    /**
     * 根据租户编码获取租户信息
     */
    @GET("tenant/get-tenant-info")
    Call<TenantInfo> getTenantInfo(@Query("tenant_code") String tenant_code);
    /**
     * 获取租户的分类树
     */
    @GET("classification/get_cft_tree")
    Call<Object> getCreateColumn(@Query("tenantId") int tenantId);
    /**
     * 根据父id获取分类子目录
     */
    @GET("classification/get_cft_tree_by_pid")
    Call<List<ClassificationNode>> getClassificationNode(@Query("pid") int pid);

    /**
     * 移除个人分类栏目
     */
    @POST("classification/clear-common")
    Call<Void> clearClassification();

    /**
     * 获取个人分类栏目
     */
    @GET("classification/common-classification-rank")
    Call<List<ClassificationNode>> getClassCommon();
    /**
     * 获取拥有权限的分类栏目
     */
    @GET("studyArrange/classification/tree-by-user")
    Call<StudyClassificationList> getHasRightClassification();
    /**
     * 获取可选课分类栏目
     */
    @GET("optional-course/classification/tree-by-user")
    Call<StudyClassificationList> getOptionalCourses();
    /**
     * 按分类获取最新的可选课
     */
    @POST("optional-course/search-newest-by-classification-ids")
    Call<OptionalCourseList> getOptionalCoursesForSearch(@Body ClassificationIdsRequest classificationIdRequest);
    /**
     * 获取热门搜索词
     */
    @GET("qa/search/top")
    Call<List<String>> getTopWord();
    /**
     * 通用搜索
     */
    @POST("es_common/search")
    Call<SearchResult> getQAContent(@Body SearchRequest request);

    /**
     * 全局搜索问题
     */
    @POST("qa/search/global-question")
    Call<QuestionSearchResult> getGlobalQuestion(@Body SearchRequest request);
    /**
     * 全局搜索答案
     */
    @POST("qa/search/global-answer")
    Call<AnswerSearchResult> getGlobalAnswer(@Body SearchRequest request);
    /**
     * 获取培训班详情
     */
    @GET("training_class/detail")
    Call<TrainingCourseEn> getTrainingDetail(@Query("id") String traiId);
    /**
     * 搜索学习安排
     */
    @POST("studyArrange/search-all-study")
    Call<StudyArrangeSearchResult> getStudyArrangeResult(@Body Map<String,String> parameters);
    /**
     * 按分类获取最热的可选课
     */
    @POST("optional-course/search-hottest-by-classification-ids")
    Call<OptionalCourseList> getOptionalResult(@Body ClassificationIdsRequest classificationIdRequest);

    /**
     * 按问题标题匹配搜索问题
     */
    @POST("qa/search/questions/actions/select-match-pass-half")
    Call<QuestionSearchResult> customBankSearchContent(@Body SearchRequest request);

    /**
     * 分词综合搜索
     */
    @POST("es_common/comprehensive/search-participle")
    Call<ParticipleSearchResult> getCustomBankSearchContent(@Body SearchRequest request);

    /**
     * 综合搜索
     */
    @POST("es_common/comprehensive/search")
    Call<ComprehensiveSearchResult> getWholeCustomBankSearchContent(@Body SearchRequest request);

    /**
     * 专题搜索
     */
    @POST("topic/comprehensive/search")
    Call<TopicSearchResult> getTopicSearchContent(@Body SearchRequest request);

    /**
     * 获取全局搜索的类型
     */
    @GET("global-search/type")
    Call<SearchTypeList> getSearchTypeList();

    /**
     * 获取可用的评价模板列表
     */
    @GET("evaluation-template/list")
    Call<EvaluateTemplateList> getEvaluationTemplateList();

    /**
     * 根据模板类型编码获取指定的评价模板内容
     */
    @GET("evaluation/get-template")
    Call<CourseEvaluateTemplateEn> getEvaluationTemplate(@Query("biz_id") String bizId, @Query("type_code") String type_code);

    /**
     * 新增评价
     */
    @POST("evaluation/add")
    Call<CourseEvaluateResult> addCourseEvaluate(@Body EvaluateSubmitEn params);

    /**
     * 获取更多学习安排列表
     */
    @POST("studyArrange/more/list")
    Call<List<HomeTaskEn>> getStudyArrangeLearn(@Body StudyArrangeMoreRequest studyArrangeMoreRequest);

    /**
     * 获取全部学安列表
     */
    @GET("studyArrange/index/list")
    Call<ResponseBody> getAllStudyList(@Query("index") int index, @Query("size") int size);

    /**
     * 学习路径
     */
    @GET("studyArrange/index-optimize/list")
    Call<List<StudyPlanEn>> getStudyPathList(@Query("index") long index, @Query("size") long size);
    /**
     * 热门推荐
     */
    @GET("classification/hot-classification-rank")
    Call<List<ClassificationNode>> getHotRecommendation();

    /**
     * 新课
     */
    @GET("optional-course/newest")
    Call<OptionalCourseList> getNewCourseList(@Query("index") int index, @Query("size") int size);
    /**
     * 获取用户管理的帖子组
     */
    @GET("topic-group/get-managed-topic-group-list")
    Call<List<TopicGroupEn>> getManagedTopicGroupList(@Query("user_id") long user_id, @Query("page_index") long page_index, @Query("page_size") int page_size);


    /**
     * 文章列表首页分类
     */
    @GET("topic-group/get-topic-group-category")
    Call<List<TopicGroupCategory>> getTopicGroupCategory(@Query("index") long index, @Query("size") long size);


    /**
     * 提交人脸识别照片
     */
    @POST("face_recognition/standard")
    Call<FaceInfo> uploadFaceImage(@Body FaceImageRequest faceImageRequest);

    /**
     * 获取照片
     */
    @GET("face_recognition/standard")
    Call<FaceInfo> getFaceImage();

    /**
     * 发布帖子
     */
    @POST("topic/publish-topic")
    Call<Void> publishTopic(@Body PublishTopicRequest publishTopicRequest);


    /**
     * 培训班报名
     */
    @GET("training_class/apply")
    Call<TrainingApplyResult> training_apply(@Query("plan_id") String plan_id);

    /**
     * 发表帖子评论
     */
    @POST("topic-comment/publish-comment")
    Call<Void> publish_comment(@Body PublishTopicCommentRequest publishTopicCommentRequest);

    /**
     * 获取社区配置
     */
    @GET("sns/config/ui")
    Call<ConfigsEn> getSnsConfig2();
    /**
     * 首页获取配置
     */
    @GET("index/config/ui")
    Call<ConfigsEn> getIndexConfig();
    /**
     * 获取问题标签配置
     */
    @GET("question/login/tag-configs")
    Call<QuestionTagConfig> getQuestionTagConfig();
    /**
     * 获取问题标签
     */
    @GET("question/tags")
    Call<List<QuestionTagGroup>> getQuestionTagGroup();

    /**
     * 获取学习路径配置
     */
    @GET("study-route-config")
    Call<RouteRankConfig> getStudyRouteConfig();
    /**
     * 获取学习路径排名
     */
    @GET("study-route/h5/rank/route")
    Call<StudyRouteRank> getMyRouteRank(@Query("id") String id,@Query("index") int index,@Query("size") int size);
    /**
     * 获取计划排名
     */
    @GET("study-route/h5/rank/plan")
    Call<StudyRouteRank> getMyPlanRank(@Query("id") String id,@Query("index") int index,@Query("size") int size);
    /**
     * 提交知识编码
     */
    @POST("knowledge/codes")
    Call<KnowledgeCodeResult> addQuestionKnowledge(@Body KnowledgeCodesRequest knowledgeCodesRequest);
    /**
     * 上传问题图片
     */
    @Multipart
    @POST("question/upload")
    Call<UploadPhoto> uploadLGPhoto(@Part MultipartBody.Part file);
    /**
     * 邀请回答
     */
    @POST("question/addInvitee")
    Call<Map<String, Integer>> addInvitee(@Body AddInviteeRequest addInviteeRequest);
    /**
     * 获取被邀请人列表
     */
    @GET("question/listInvitees")
    Call<LGInviteeEn> getListInvitees(@QueryMap(encoded = true) Map<String, Long> parameterMap);
    /**
     * 追加问题
     */
    @POST("question/appendQuestion")
    Call<Void> appendQuestion(@Body Map<String, String> hashMap);

    /**
     * 添加回答
     */
    @POST("qa/answer/add")
    Call<Map<String, Long>> appendAnswer(@Body AddAnswerRequest addAnswerRequest);

    /**
     * 评论追加回复
     */
    @POST("qa/comment/add")
    Call<Map<String, Long>> addComment(@Body LGCommentEn2 lgCommentEn2);

    /**
     * 删除浏览记录
     */
    @POST("viewhistory/delete")
    Call<Void> deleteCourse(@Body DeleteViewHistoryRequest deleteViewHistoryRequest);

    /**
     * 创建问题
     */
    @POST("question/add")
    Call<QuestionEventEn> addQuestion(@Body AddQuestionRequest addQuestionRequest);

    /*
    * 获取课程信息
    * */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}")
    Call<CourseInfoEn> getCourse(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID);

    /*
    * 获取课程信息:新
    * */
    @GET("plan/{planID}/course/{courseID}/schema")
    Call<CourseSchema> getCourseScheme2(@Path("planID") long planID, @Path("courseID") long courseID);


    /*
    * 获取课程下载地址
    * */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/download")
    Call<ResponseBody> downloadCourse(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID);

    /*
    * 课程点赞或取消点赞
    * */
    @PUT("plan/{planID}/course/{courseID}/like")
    Call<Void> likeCourse(@Path("planID") long planID, @Path("courseID") long courseID, @Body Map<String, Boolean> params);

    /*
    * 课程收藏或取消收藏
    * */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/favor")
    Call<Void> favorCourse(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID, @Body Map<String, Boolean> params);


    /*
    * 更新课程schema状态
    * */
    @PUT("plan/{planID}/course/{courseID}/schema")
    Call<ChapterReadEn> putCourseSchema(@Path("planID") long planID, @Path("courseID") long courseID, @Body Map<String, Boolean> params);

    /*
    * 课程设置为已读
    * */
    @PUT("plan/{planID}/course/{courseID}")
    Call<Void> readCourse(@Path("planID") long planID, @Path("courseID") long courseID, @Body Map<String, Boolean> params);

    /*
    * 获取方案详情
    * */
    @GET("plan/{planID}/solution/{solutionID}")
    Call<SolutionDetailEn> getSolution(@Path("planID") String planID, @Path("solutionID") String solutionID);

    /*
    * 获取章节、介绍等
    * */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter")
    Call<CourseTrainAndChapterEn> getChapterPath(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID);

    /*
    * 获取练习
    * */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/practice")
    Call<CoursePractice> getCoursePractice(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID);

    /**
     * 课程是否通过考核
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/assessment")
    Call<CourseChallengeEn> getCourseAssessment(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID);

    /**
     * 课程完成
     */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/complete")
    Call<CourseCompleteEn> completeCourse(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID, @Body Map<String,Plan> params);

    /*
    * 获取章节
    * */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}")
    Call<ChapterNodeEn> getChapterNode(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID, @Path("nodeID") long nodeID);

    /**
     * 上报课程阅读或播放时间
     */
    @PUT("/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}")
    Call<Void> reportCourseTime(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID, @Path("nodeID") long nodeID, @Path("time") int time, @Body Map<String, Integer> params);

    /*
    * 章节处理
    * */
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}")
    Call<ChapterReadEn> chapterHandle(@Path("planID") long planID, @Path("solutionID") long solutionID, @Path("courseID") long courseID, @Path("nodeID") long nodeID, @Body Map<String, Boolean> params);

    /*
    * 获取课程考试/作业详情
    * */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}")
    Call<ExamDetailEn> getQuiz(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quizID);

    /*
    * 获取考试记录
    * */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/record")
    Call<ExamRecordsEn> getQuizReords(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quizID, @Query("index") int index, @Query("size") int size);

    /*
    * 获取考试排名
    * */
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank")
    Call<ExamRankEn> getQuizRank(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quizID, @Query("size") String size);

    /*
    * 提交考试
    * */
    @PUT("plan/{planID}/exam/{examID}")
    Call<Void> postExam(@Path("planID") String planID, @Path("examID") String examID, @Body Map<String, Boolean> params);

    /*
    * 放弃考试
    * */
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit")
    Call<Void> quitExam(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quizID);

    /*
    * 优化错题
    * */
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum")
    Call<Void> addExamErrorBank(@Path("planID") String planID, @Path("solutionID") String solutionID, @Path("quizID") String quizID);

    /*
    * 获取直播地址
    * */
    @GET("live/{id}/url")
    Call<LiveUrlEn> getLiveUrl(@Path("id") long liveID, @Query("live_id") Long courseID);


    /**
     * 获取培训班照片列表
     */
    @GET("training_class/trainClassPhotoList")
    Call<List<TrainClassPhoto>> trainClassPhotoList(@Query("planId") long planId);


    /**
     * 更新培训班照片
     */
    @POST("training_class/updateTrainClassPhoto")
    Call<Void> updateTrainClassPhoto(@Body UpdateTrainClassPhotoRequest updateTrainClassPhotoRequest);

    /**
     * 搜索问题
     */
    @GET("qa/search/course")
    Call<List<LGProblemEn>> getSearchCourse(@Query("query")String query,@Query("index")int index,@Query("cnt")int cnt);

    /**
     * 获取证书模板
     */
    @GET("study-certificate/temp")
    Call<CertTemplate> getStudy_certificate_temp(@Query("plan_id")Long plan_id,@Query("live_id")Long live_id);

    /**
     * 获取任务详情
     */
    @GET("myTask/detail")
    Call<TaskDetailEn> geTaskDetail(@Query("plan_id")String plan_id);



    /**
     * 添加房间用户
     */
    @POST("live/inspection/room/{roomId}/addUser")
    Call<RoomUser> addRoomUser(@Path("roomId") String roomId, @Body RoomUser user);
    /**
     * 移除房间用户
     */
    @POST("live/inspection/room/{roomId}/removeUser")
    Call<RoomUser> removeRoomUser(@Path("roomId") String roomId, @Body RoomUser user);
    /**
     * 设置打分人
     */
    @POST("live/inspection/room/{roomId}/setEstimator")
    Call<RoomUser> setRoomEstimator(@Path("roomId") String roomId, @Body RoomUser user);

    /**
     * 员工签到
     */
    @POST("training_class/sign")
    Call<TrainingSignResult> signTrainingClass(@Body Map<String, String> map);

    /**
     * 员工培训取消报名
     */
    @GET("training_class/cancel_apply")
    Call<Void> cancelTraining(@Query("plan_id")String plan_id);
    /**
     * 会员信息
     */
    @GET("memberclub/member-info")
    Call<MemberInfo> getMemberInfo();
    /**
     * 满分英雄榜
     */
    @GET("credit/week/top-rank")
    Call<List<StudyRankingEn>> getStudyRanking(@Query("index") long index, @Query("size") long size);
    /**
     * 获取本人每周排名
     */
    @GET("credit/week/current-user-rank")
    Call<StudyRankingEn> getMyStudyRanking();

    /**
     * 获取评价列表
     */
    @POST("evaluation/list")
    Call<List<CourseEvaluateEn>> getEvaluateList(@Body Map<String, String>parameterMap);
    /**
     * 放弃培训
     */
    @GET("training_class/give_up")
    Call<Void> giveUpTrain(@Query("plan_id")String plan_id);
    /**
     * 密码规则
     */
    @GET("strength-pwd-rules-config")
    Call<PasswordRules> getPasswordRules();

    /**
     * 设置员工考核
     */
    @PUT("plan/task/assess/staff")
    Call<Void>putStaffAssessment(@Body Map<String, Object>parameterMap);
    /**
     * 获取员工考核
     */
    @GET("plan/task/assess/staff/get")
    Call<TaskDetail> getStaffAssessment(@Query("planId")String planId,@Query("taskId")String taskId,@Query("staffUserId")String staffUserId);
    /**
     * 获取员工详情列表
     */
    @GET("plan/task/assess/staff/list")
    Call<List<StaffAssessItem>> getStaffDetailList(@Query("plan_id")String planId,@Query("task_id")String task_id);
    /**
     * 获取培训班学员列表
     */
    @GET("training_class/list_student")
    Call<List<StudentEn>> getTrainingStudentList(@Query("plan_id")String plan_id, @Query("index")int index, @Query("size")int size);
    /**
     * 获取会员条款
     */
    @GET("memberclub/cons")
    Call<MemberCons> getMemberCons();

    /**
     * 获取知识列表
     */
    @POST("knowledge/list")
    Call<KnowledgeList> getKnowledgeList(@Body KnowledgeListRequest klc);
    /**
     * 按分类搜索学习安排
     */
    @POST("studyArrange/search-by-classification-all-study")
    Call<StudyArrangeSearchResult> getStudyAllResultWithId(@Body Map<String, Long> map);

    /*
    * 通过课程id获取证书
    * */
    @POST("study-certificate/getByCourseCondition")
    Call<CertificateList> getCertificateByCourse(@Body Map<String, String> parameterMap);


    /*
    * 取证书列表
    * */
    @POST("study-certificate/getByCondition")
    Call<CertificateList> getCertificateList(@Body Map<String, String> parameterMap);

    /**
     * 获取会员知识体系
     */
    @GET("memberclub/knowledge")
    Call<MemberKnowledge> getMemberKnowledge();

    /**
     * 获取推荐的可选课
     */
    @GET("optional-course/recommendation")
    Call<OptionalCourseList> getRecommendCourses();

    /**
     * 获取人工打分评判标准
     */
    @GET("live/inspection/score-template/{businessId}")
    Call<InspectionScoreTemplate> getScoreTemplate(@Path("businessId") int businessId);

    /**
     * 确认计划失效
     */
    @PUT("plan/{planID}/invalid/confirm")
    Call<Void> confirmPlanInvalid(@Path("planID") long planID);

    /**
     * 确认方案失效
     */
    @PUT("plan/{planID}/solution/{solutionID}/invalid/confirm")
    Call<Void> confirmSolutionInvalid(@Path("planID") long planID, @Path("solutionID") long solutionID);

    /**
     * 获取课程场景列表
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<List<CourseSceneEn>> getCourseScenes(@Path("planID") long planID, @Path("solutionID") long solutionID,
            @Path("courseID") long courseID, @Query("index") int index, @Query("size") int size);

    /**
     * 提交课程场景
     */
    @POST("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<CourseSceneResult> addCourseScene(@Path("planID") long planID, @Path("solutionID") long solutionID,
            @Path("courseID") long courseID, @Body CourseSceneRequest request);

    /**
     * 确认任务失效
     */
    @PUT("plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm")
    Call<Void> confirmTaskInvalid(@Path("planID") long planID, @Path("solutionID") long solutionID,
            @Path("taskType") String taskType, @Path("taskId") long taskId);

    /**
     * 人工打分创建直播房间
     */
    @POST("live/inspection/create")
    Call<InspectionCreateResult> createInspection(@Body InspectionCreateRequest request);

    /**
     * 用户注册租户
     */
    @POST("tenant/user-register")
    Call<RegisterTenantResult> registerTenantUser(@Body RegisterTenantRequest request);

    /**
     * 提交人工打分
     */
    @POST("live/inspection/submitScore")
    Call<InspectionScoreResult> submitInspectionScore(@Body InspectionScoreRequest request);

    /**
     * 校验师徒关系
     */
    @POST("teaching/apprenticeship/check")
    Call<ApprenticeshipCheckResult> checkApprenticeship(@Body ApprenticeshipCheckRequest request);

    /**
     * 保存员工考核
     */
    @POST("plan/task/assess/staff/save")
    Call<Void> saveStaffAssessment(@Body TaskDetail taskDetail);

    /**
     * 发布带教
     */
    @POST("teaching/publish")
    Call<TeachingPublishResult> publishTeaching(@Body TeachingPublishRequest request);

    /**
     * 添加带教评价暂存
     */
    @POST("teaching/evaluate/temp/add")
    Call<Void> addEvaluateTemp(@Body EvaluateTempRequest request);

    /**
     * 获取带教评价详情
     */
    @POST("teaching/evaluate/detail")
    Call<TeachingEvaluateDetail> getTeachingEvaluateDetail(@Body TeachingEvaluateRequest request);

    /**
     * 获取带教任务详情
     */
    @POST("teaching/task/{listType}/detail")
    Call<TeachTaskDetailEn> getTeachTaskDetail(@Path("listType") String listType, @Body Map<String, String> map);

    /**
     * 获取师徒关系
     */
    @POST("teaching/apprenticeship")
    Call<ApprenticeShipEn> getApprenticeship(@Body Map<String, String> map);

    /**
     * 根据id获取人工打分信息
     */
    @GET("live/inspection/records/get-by-id/{id}")
    Call<InspectionRecord> getInspectionById(@Path("id") int id);

    /**
     * 带教评价是否完成
     */
    @POST("teaching/evaluate/isFinish")
    Call<IsEvaluate> isEvaluateFinished(@Body TeachingEvaluateRequest request);

    /**
     * 获取导师信息
     */
    @GET("teaching/apprenticeship/{tutor_id}")
    Call<TutorUserEn> getTutorUser(@Path("tutor_id") String tutorId);

    /**
     * 获取带教内容列表
     */
    @POST("teaching/content/list")
    Call<TeachContentEn> getTeachContentList(@Body Map<String, String> map);

    /**
     * 上传场景图片
     */
    @Multipart
    @POST("scene/upload_image")
    Call<UploadPhoto> uploadScenePhoto(@Part MultipartBody.Part file);

    /**
     * 打分人离开房间
     */
    @GET("live/inspection/sponsor/leaveRoom")
    Call<Void> leaveRoom(@Query("courseId") int courseId);

    /**
     * 获取导师的带教任务列表
     */
    @GET("teaching/tutor/task/list")
    Call<List<TeachingTaskEn>> getTutorTaskList(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 获取帖子点赞用户
     */
    @GET("topic/get-like-user")
    Call<List<TopicLikeUser>> getTopicLikeUsers(@Query("topic_id") long topicId, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    /**
     * 添加带教评价
     */
    @POST("teaching/evaluate/add")
    Call<Void> addTeachingEvaluate(@Body TeachingEvaluateRequest request);

    /**
     * 获取人工打分列表
     */
    @GET("live/inspection/records/{type}")
    Call<InspectionRecordList> getInspectionRecords(@Path("type") String type);

    /**
     * 获取学员的带教任务列表
     */
    @GET("teaching/learner/task/list")
    Call<List<TeachingTaskEn>> getLearnerTaskList(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * 获取房间内用户
     */
    @GET("live/inspection/room/{roomId}/getUser")
    Call<List<RoomUser>> getRoomUsers(@Path("roomId") String roomId);

    /**
     * 获取已学课程
     */
    @GET("plan/course/learned")
    Call<List<LearnedCourseEn>> getLearnedCourses(@Query("index") int index, @Query("size") int size);

    /**
     * 获取某作者的回答
     */
    @GET("qa/answer/listByAuthorId")
    Call<List<LGAnswerEn>> getAnswersByAuthor(@QueryMap(encoded = true) Map<String, String> map);

    /**
     * 获取直播轮播图
     */
    @GET("live/banner")
    Call<List<LiveBannerEn>> getLiveBanners();

    /**
     * 按标签名搜索问题
     */
    @POST("qa/search/questions/actions/select-by-tag-name")
    Call<QuestionSearchResult> searchQuestionsByTagName(@Body SearchRequest request);

    /**
     * 扫码签到
     */
    @POST("training_class/qrcode-sign")
    Call<TrainingSignResult> qrcodeSignTrainingClass(@Body Map<String, String> map);

    /**
     * 获取分类导航
     */
    @GET("classification/navigation_list")
    Call<List<ClassificationNavigation>> getNavigationList();

    /**
     * 分页获取学习安排分类
     */
    @GET("studyArrange/classification/list")
    Call<StudyClassificationList> getStudyClassificationList(@Query("index") int index, @Query("size") int size);

    /**
     * 获取推荐标签
     */
    @POST("qa/search/questions/tags/actions/select-recommend-tag")
    Call<List<QuestionTagInfo>> getRecommendTags(@Body SearchRequest request);

    /**
     * 获取某作者的评论
     */
    @GET("qa/comment/listByAuthorId")
    Call<List<LGAuthorCommentEn>> getCommentsByAuthor(@QueryMap(encoded = true) Map<String, String> map);

    /**
     * 获取员工考核任务列表
     */
    @GET("plan/task/assess/staff/get-staff-task-list")
    Call<List<StaffTaskEn>> getStaffTaskList(@Query("index") long index, @Query("size") long size);

    /**
     * 获取可选课列表
     */
    @GET("optional-course/list")
    Call<OptionalCourseList> getOptionalCourseList(@Query("index") int index, @Query("size") int size);

    /**
     * 获取租户字段配置
     */
    @GET("tenant/get-field-info")
    Call<FieldInfo> getTenantFieldInfo(@Query("tenant_code") String tenantCode);

    /**
     * 搜索全部学习安排
     */
    @GET("studyArrange/search-all")
    Call<List<StudyClassificationList>> searchAllStudyArrange(@QueryMap(encoded = true) Map<String, String> map);

    /**
     * 获取直播列表
     */
    @GET("live")
    Call<List<LiveEn>> getLiveList(@Query("index") int index, @Query("size") int size);

    /**
     * 按类型获取水印
     */
    @GET("watermark/getByType")
    Call<WatermarkInfo> getWatermarkByType(@Query("type") String type);

    /**
     * 获取新员工任务列表
     */
    @GET("new-staff/more")
    Call<List<TaskEn>> getNewStaffTasks(@Query("index") int index, @Query("size") int size);

    /**
     * 获取员工考核详情
     */
    @GET("plan/task/assess/staff/detail/{business_id}")
    Call<StaffAccessDetail> getStaffAssessDetail(@Path("business_id") String businessId);

    /**
     * 帖子点赞、取消点赞
     */
    @POST("topic/set-topic-like-status")
    Call<Void> setTopicLikeStatus(@Body Map<String, Integer> map);

    /**
     * 获取历史直播
     */
    @GET("live/history")
    Call<List<LiveEn>> getLiveHistory(@Query("index") int index, @Query("size") int size);

    /**
     * 修改帖子评论状态
     */
    @POST("topic-comment/change-comment-status")
    Call<Void> changeCommentStatus(@Body Map<String, Object> map);

    /**
     * 获取新员工首页任务
     */
    @GET("new-staff/index")
    Call<TaskEn> getNewStaffIndex();

    /**
     * 获取周期计划列表
     */
    @GET("period-plan/list")
    Call<List<TaskEn>> getPeriodPlans(@Query("index") int index, @Query("size") int size);

    /**
     * 获取学习路径详情
     */
    @GET("study-route/detail/{id}")
    Call<StudyRouteInfo> getStudyRouteDetail(@Path("id") long id);

    /**
     * 修改帖子状态
     */
    @POST("topic/change-topic-status")
    Call<Void> changeTopicStatus(@Body Map<String, Object> map);

    /**
     * 获取热门搜索关键字
     */
    @GET("studyArrange/list-hot-keyword")
    Call<List<HotKeyword>> getHotKeywords();

    /**
     * 获取学习路径阶段详情
     */
    @GET("study-route/phase/detail/{id}")
    Call<StudyRoutePhaseDetail> getStudyRoutePhaseDetail(@Path("id") long id);

    /**
     * 帖子置顶
     */
    @POST("topic/change-topic-stick")
    Call<Void> changeTopicStick(@Body Map<String, Object> map);

    /**
     * 获取学习路径列表
     */
    @GET("study-route/list")
    Call<StudyRouteList> getStudyRouteList();

    /**
     * 检查讲师是否存在
     */
    @GET("lecturer/web/checkLecturerIsPresence")
    Call<LecturerPresence> checkLecturerIsPresence(@Query("userId") long userId);

    /**
     * 获取学习路径设置
     */
    @GET("study-route/setting")
    Call<StudyRouteSetting> getStudyRouteSetting();

    /**
     * 解除师徒关系
     */
    @POST("teaching/apprenticeship/remove")
    Call<BaseResult> removeApprenticeship(@Body Map<String, String> map);

    /**
     * 获取知识分类
     */
    @GET("knowledge/class")
    Call<KnowledgeClassList> getKnowledgeClassList();

    /**
     * 获取岗位树
     */
    @GET("tenant/get-post-tree")
    Call<List<PostTree>> getPostTree(@QueryMap(encoded = true) Map<String, String> map);

    /**
     * 获取人工打分当前时间
     */
    @GET("live/inspection/current-time")
    Call<InspectionCurrentTime> getInspectionCurrentTime();

    /**
     * 上传人脸识别信息
     */
    @POST("face_recognition/upload")
    Call<Void> uploadFaceRecognition(@Body Map<String, String> map);

    /**
     * 获取水印
     */
    @GET("watermark/get")
    Call<WatermarkList> getWatermark();

    /**
     * 申请注销账号
     */
    @PUT("user/logout/apply")
    Call<Void> applyLogout(@Body Map<String, String> map);

    /**
     * 新增员工考核
     */
    @POST("plan/task/assess/staff")
    Call<Void> postStaffAssessment(@Body Map<String, Object> parameterMap);

    /**
     * 用户授权同意
     */
    @GET("memberclub/agree")
    Call<MemberAgree> getMemberAgreement();

    /**
     * 取消注销账号
     */
    @PUT("user/logout/cancel")
    Call<Void> cancelLogout(@Body Map<String, String> map);

}
