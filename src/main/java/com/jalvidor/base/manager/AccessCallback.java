package com.jalvidor.base.manager;

import com.jalvidor.base.common.entity.ConfigsEn;
import com.jalvidor.base.common.entity.NavigationEn;
import com.jalvidor.base.common.entity.StudyRankingEn;
import com.jalvidor.base.common.entity.TopLecturerEn;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.StudyPlanEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import java.util.ArrayList;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.EvaluateTemplateList;
import com.jalvidor.base.ui.entity.LiveEn;
import java.util.List;
import com.jalvidor.base.common.entity.CertificateList;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.TenantInfo;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.StaffAccessDetail;
import com.jalvidor.base.ui.entity.StaffAssessItem;
import com.jalvidor.base.ui.teacher.TaskDetail;
import com.jalvidor.base.common.entity.ReferenceUserList;
import com.jalvidor.base.common.entity.AwardInfo;
import com.jalvidor.base.common.entity.CertTemplate;
import com.jalvidor.base.common.entity.CourseEvaluateResult;
import com.jalvidor.base.common.entity.FaceInfo;
import com.jalvidor.base.common.entity.InspectionRecord;
import com.jalvidor.base.common.entity.LecturerCheckEn;
import com.jalvidor.base.common.entity.PracticeEn;
import com.jalvidor.base.common.entity.QuestionTagConfig;
import com.jalvidor.base.common.entity.QuestionTagGroup;
import com.jalvidor.base.common.entity.QuestionTagInfo;
import com.jalvidor.base.common.entity.SceneResultEn;
import com.jalvidor.base.common.entity.StudyRouteInfo;
import com.jalvidor.base.common.entity.StudyRouteList;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.common.entity.WaterMark;
import com.jalvidor.base.common.entity.WaterMarkSwitch;
import com.jalvidor.base.ui.course.entity.BreakExercise;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.entity.CommentEn;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.ExamRecordsEn;
import com.jalvidor.base.ui.entity.RouteRankConfig;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;

/**
 * Listener of AccessManager's results; a subclass overrides the ones it needs.
 */
public abstract class AccessCallback {
    /** One page of past live sessions (AccessManager.getLiveHistory); data null when it failed. */
    public void respGetLiveHistory(boolean successful, ApiResponse<List<LiveEn>> response) {
    }

    /** One page of the live list (AccessManager.getLives); extras "index" the page; data null when it failed. */
    public void respGetLives(boolean successful, ApiResponse<List<LiveEn>> response) {
    }

    /** The evaluation templates (AccessManager.getEvaluationTemplateList); null when it failed. */
    public void respEvaluationTemplateList(boolean success, EvaluateTemplateList templateList) {
    }

    // ---- courses (CourseDetailActivity); extras planId, solutionId, courseId (long), statusCode ----
    public void respGetCourseDetail(boolean success, ApiResponse<CourseInfoEn> result) {
    }

    public void respGetCourseChapters(boolean success, ApiResponse<CourseTrainAndChapterEn> result) {
    }

    public void respGetCourseChallenge(boolean success, ApiResponse<CourseChallengeEn> result) {
    }

    public void respPutCourseComplete(boolean success, ApiResponse<CourseCompleteEn> result) {
    }

    /** An elective course was arranged (or the arrangement dropped). */
    public void respPutPutCourseArrange(boolean success, long planId, long courseId) {
    }

    /** extras planId, courseId, like. */
    public void respLikeCourse(boolean success, ApiResponse result) {
    }

    /** extras planId, solutionId, courseId, favour. */
    public void respFavorCourse(boolean success, ApiResponse result) {
    }

    public void respPostEvaluateAdd(boolean success, CourseEvaluateResult result, String[] error, long courseId, String type) {
    }

    public void respPutCourseMemoryScheme(boolean success, ChapterReadEn resp, long planId, long courseId) {
    }

    public void respGetCoursePractice(boolean success, ApiResponse<PracticeEn> result) {
    }

    public void respPostCourseScene(boolean success, ApiResponse<SceneResultEn> result) {
    }

    /** extras planId, solutionId, courseId, nodeId. */
    public void respPutChapterNodeRead(boolean success, ApiResponse<ChapterReadEn> result) {
    }

    /** The user's certificates of a plan (AccessManager.postCert). */
    public void respPostCert(boolean success, ApiResponse<CertificateList> result) {
    }

    public void respGetCheckLecturerIsPresence(boolean success, LecturerCheckEn result) {
    }

    /** The certificate template of a plan or live course (AccessManager.getCertTemp). */
    public void respGetCertTemp(boolean success, ApiResponse<CertTemplate> result) {
    }

    /** The tip sent (AccessManager.sendAward); extras awardType. */
    public void respSendAward(boolean success, ApiResponse<AwardInfo> result) {
    }

    // ---- face check ----
    /** The user's face record (AccessManager.getUserFace). */
    public void respUserFaceGet(boolean success, ApiResponse<FaceInfo> result) {
    }

    /** The stored standard face (AccessManager.addUserFace). */
    public void respUserFaceAdd(boolean success, ApiResponse<FaceInfo> result) {
    }

    /** The face-check counts were reported (AccessManager.uploadFaceRecognition). */
    public void respFaceRecognitionUpload(boolean success, ApiResponse<Void> result) {
    }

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

    /** A learning route with its courses (AccessManager.getLearningMapRouteList). */
    public void respLearningMapRouteList(boolean success, ApiResponse<StudyRouteInfo> response) {
    }

    /** The rankings the tenant shows (AccessManager.getMapRankConfig). */
    public void respMapRankConfig(boolean success, ApiResponse<RouteRankConfig> response) {
    }

    /** The routes of the learning map (AccessManager.getStudyRouteList). */
    public void respStudyRouteList(boolean success, StudyRouteList list) {
    }

    /** The assessment a push points at (AccessManager.getPushTaskAccess). */
    public void respAccessStaffDetail(boolean success, StaffAccessDetail detail) {
    }

    // ---- the home page's modules (AccessManager.requestXxx of the same name) ----
    /** Which modules the home page shows, in which order (requestHomeData). */
    public void respGetHomeConfigUi(boolean success, ApiResponse<ConfigsEn> response) {
    }

    public void respGetNewNavigation(boolean success, NavigationEn navigation) {
    }

    public void respGetNewStaff(boolean success, ApiResponse<TaskEn> response) {
    }

    /** The study arrangement as courses (requestHomeStudyPlan). */
    public void respHomeStudyPlan(boolean success, ArrayList<HomeTaskEn> tasks) {
    }

    /** The study arrangement as plans (requestStudyPlanNew). */
    public void respHomeStudyPlanNew(boolean success, ArrayList<StudyPlanEn> plans) {
    }

    public void respGetTopLecturer(boolean success, TopLecturerEn lecturers) {
    }

    public void respGetGuessLikeCourse(boolean success, ArrayList<CommonCourseEn> courses) {
    }

    public void respGetOptionalCourse(boolean success, ArrayList<CommonCourseEn> courses) {
    }

    public void respGetPeriodPlan(boolean success, ApiResponse<List<TaskEn>> plans) {
    }

    public void respGetLiveHome(boolean success, ArrayList<LiveEn> lives) {
    }

    public void respGetStudyRankingList(boolean success, List<StudyRankingEn> ranking) {
    }

    /** A page of evaluations (AccessManager.getEvaluateList). */
    public void respPostEvaluate(boolean success, ArrayList<CourseEvaluateEn> data) {
    }

    /** The evaluation template (AccessManager.getEvaluateTemplate). */
    public void respEvaluateTemplate(boolean success, CourseEvaluateTemplateEn data) {
    }

    /** A page of exam attempts (AccessManager.getExamRecords); extras "plan", "exam". */
    public void respGetExamRecord(boolean success, ApiResponse<ExamRecordsEn> response) {
    }

    /** The best score was submitted (AccessManager.postBestScore); extras "plan", "exam". */
    public void respPostBestScore(boolean success, ApiResponse response) {
    }

    /** An exam's ranking (AccessManager.getExamRank); extras "plan", "exam". */
    public void respGetExamRank(boolean success, ApiResponse<ExamRankEn> response) {
    }

    /** One inspection record (AccessManager.getInspectionRecordById). */
    public void respInspectionRecordById(boolean success, InspectionRecord record) {
    }

    /** A page of a user's topics (AccessManager.requestTopicList); resp.flag is the page index. */
    public void respGetUserTopicList(boolean succ, ApiResponse<List<TopicEn>> resp) {
    }

    /** A user's home-page statistics (AccessManager.requestStatisticInfo). */
    public void respGetUserStatisticInfo(boolean succ, ApiResponse<UserProfileEn> response) {
    }

    /** A topic's like changed. */
    public void respPostTopicLike(boolean succ, ApiResponse<Boolean> resp) {
    }

    /** A comment on a topic was posted. */
    public void respPostTopicComment(boolean succ, ApiResponse<Void> resp, CommentEn comment) {
    }

    /** A page of the people invited to answer (AccessManager.getQuestionInvite). */
    public void respGetQuestionInvite(boolean success, LGInviteeEn data) {
    }

    /** All question tags by group (AccessManager.loadAllTags). */
    public void respGetGetAllQuestionTags(boolean isSuc, List<QuestionTagGroup> qaTagList) {
    }

    /** The tags recommended for a question's text (AccessManager.searchRecommendTags). */
    public void respPostSearchRecommendTagByQuestion(boolean isSuc, List<QuestionTagInfo> tagInfoList) {
    }

    /** How many tags a question takes (AccessManager.loadTagConfig). */
    public void respGetQuestionTagConfig(boolean isSuc, QuestionTagConfig tagConfig) {
    }
    /** Whether the watermark is on (AccessManager.getWaterMark). */
    public void respGetWaterMark(boolean isSuccess, ApiResponse<WaterMarkSwitch> resp) {
    }

    /** The watermark settings of a type (AccessManager.getWaterMarkByType). */
    public void respGetWaterMarkByType(boolean isSuccess, ApiResponse<WaterMark> resp) {
    }

    /** A video node's address, studied time and break exercises (AccessManager.getCourseExercise); extras "nodeId". */
    public void respGetCourseExercise(boolean isSuccess, ApiResponse<BreakExercise> resp) {
    }

    /** A page node's study time was reported (AccessManager.putReadTime); extras "nodeId". */
    public void respPutReadTime(boolean isSuccess, ApiResponse<Void> resp) {
    }

    /** A video node's study time was reported (AccessManager.uploadStudyTime); extras "nodeId". */
    public void respUploadStudyTime(boolean isSuccess, ApiResponse<Void> resp) {
    }

    /** A page of the tenant's people (AccessManager.getReferenceList); extras "index". */
    public void respGetReferenceList(boolean success, ApiResponse<ReferenceUserList> response) {
    }

    /** The task's assessors were set (AccessManager.putStaffAssessment). */
    public void respPutStaffAssessment(boolean success, ApiResponse<Void> response) {
    }

    /** The assessors of a task (AccessManager.getStaffDetailList). */
    public void respGetStaffDetailList(boolean success, ApiResponse<List<StaffAssessItem>> response) {
    }
}
