/*
 * Sends the app's learning requests through one Retrofit ApiService and hands each answer to every
 * AccessCallback that observers returns. These cover courses, certificates, face check, lives,
 * evaluations, exams, home modules, topics, question tags, watermarks, study time and assessors.
 * Most public methods enqueue one call and return at once; ApiCallback's onSuccess or onFailure
 * later builds the value the matching resp method takes. send wraps the body in an ApiResponse
 * with caller extras and the status code, and home passes the bare body. The remaining methods
 * build answers by hand, so code, extras, flag and null-on-failure differ per method.
 */
package com.jalvidor.base.manager;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.CertificateList;
import com.jalvidor.base.common.entity.CourseEvaluateResult;
import com.jalvidor.base.common.entity.EvaluateSubmitEn;
import com.jalvidor.base.common.entity.EvaluateTemplateList;
import com.jalvidor.base.common.entity.FaceImageRequest;
import com.jalvidor.base.common.entity.FieldInfo;
import com.jalvidor.base.common.entity.QuestionTagConfig;
import com.jalvidor.base.common.entity.QuestionTagGroup;
import com.jalvidor.base.common.entity.QuestionTagInfo;
import com.jalvidor.base.common.entity.SearchRequest;
import com.jalvidor.base.common.entity.StudyRouteInfo;
import com.jalvidor.base.common.entity.StudyRouteList;
import com.jalvidor.base.common.entity.TenantInfo;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.common.entity.WaterMark;
import com.jalvidor.base.common.entity.WaterMarkSwitch;
import com.jalvidor.base.common.entity.WatermarkInfo;
import com.jalvidor.base.common.entity.WatermarkList;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.base.ui.course.entity.BreakExercise;
import com.jalvidor.base.ui.course.entity.ChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.entity.LiveDetail;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.RouteRankConfig;
import com.jalvidor.base.ui.entity.StaffAccessDetail;
import com.jalvidor.base.ui.entity.StudyArrangeMoreRequest;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.teacher.TaskDetail;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Courses, exams, live sessions and the other learning content: calls ApiService and answers the
 * registered {@link AccessCallback}s.
 */
public class AccessManager extends BusinessManager {
    /**
     * Built once per manager from a Retrofit for AppConfig.BASE_URL. Every request here goes
     * through it except reportInvalidCourseClick's.
     */
    private final ApiService api = RetrofitFactory.create(AppConfig.BASE_URL).create(ApiService.class);

    // ---- courses, certificates, face check (CourseDetailActivity, CourseValidationActivity, AwardDialog) ----
    private interface Answer<T> {
        /**
         * Chooses which resp method a send answers and what it passes. A method reference such as
         * AccessCallback::respGetCourseDetail fits when the resp method takes (boolean,
         * ApiResponse<T>); a lambda is used when it takes other arguments, as in putCourseArrange.
         */
        void to(AccessCallback c, boolean success, ApiResponse<T> response);
    }

    /** Runs the call and answers every AccessCallback with its body, the given extras and "statusCode". */
    private <T> void send(Call<T> call, final Bundle extras, final Answer<T> answer) {
        // The call is enqueued, so send returns before any answer. Both outcomes funnel into
        // deliver and differ only in the success flag and whether the body is kept.
        call.enqueue(new ApiCallback<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response, int statusCode) {
                // The body may itself be null on success; listeners get it as it is.
                deliver(true, response.body(), statusCode);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t, Response<T> response, int statusCode) {
                // On failure any body Retrofit holds is dropped and listeners see null data, but
                // the status code still goes through.
                deliver(false, null, statusCode);
            }

            private void deliver(boolean ok, T body, int statusCode) {
                // One ApiResponse per answer is shared by all listeners, so a listener that
                // changes it changes what later listeners see.
                ApiResponse<T> resp = new ApiResponse<>(body);
                resp.code = statusCode;
                // The caller's extras are copied first and statusCode is added after, so a caller
                // key named statusCode would be overwritten.
                resp.extras.putAll(extras);
                resp.extras.putInt("statusCode", statusCode);
                for (AccessCallback c : observers(AccessCallback.class)) answer.to(c, ok, resp);
            }
        });
    }

    /**
     * The extras of most course calls: the three ids as longs under planId, solutionId and
     * courseId.
     */
    private static Bundle courseIds(long planId, long solutionId, long courseId) {
        Bundle b = new Bundle();
        b.putLong("planId", planId);
        b.putLong("solutionId", solutionId);
        b.putLong("courseId", courseId);
        return b;
    }

    /** A course of a plan: GET plan/{p}/solution/{s}/course/{c}. */
    public void getCourseDetail(long planId, long solutionId, long courseId) {
        // Listeners read the ids back from extras to tell which course answered.
        send(api.getCourse(planId, solutionId, courseId), courseIds(planId, solutionId, courseId), AccessCallback::respGetCourseDetail);
    }

    /**
     * A course's chapters and nodes: GET plan/{p}/solution/{s}/course/{c}/chapter, or with fromLocal
     * the same JSON read from the downloaded copy at localPath.
     */
    public void getCourseChapters(long planId, long solutionId, long courseId, boolean fromLocal, String localPath) {
        Bundle ids = courseIds(planId, solutionId, courseId);
        // With fromLocal nothing goes over the network. The file is parsed on the calling thread,
        // and every listener is answered before this method returns.
        if (fromLocal) {
            ApiResponse<CourseTrainAndChapterEn> resp = new ApiResponse<>();
            // try-with-resources closes the reader on every path, including a parse error.
            try (Reader in = new FileReader(localPath)) {
                resp.data = new Gson().fromJson(in, CourseTrainAndChapterEn.class);
            } catch (IOException | RuntimeException e) {
                // A missing or unreadable file (IOException) ends here as null data. So do
                // malformed JSON and a null localPath (RuntimeException); an empty file makes
                // fromJson return null, which is also a failure.
                resp.data = null;
            }
            // Only the three ids go into extras. Unlike send, neither code nor statusCode is set,
            // so getInt("statusCode") on these extras gives 0.
            resp.extras.putAll(ids);
            // Success here means only that parsing produced an object.
            for (AccessCallback c : observers(AccessCallback.class)) c.respGetCourseChapters(resp.data != null, resp);
            return;
        }
        // The network path attaches the same three ids, plus statusCode via send.
        send(api.getChapterPath(planId, solutionId, courseId), ids, AccessCallback::respGetCourseChapters);
    }

    /** How the course is passed and where the user stands: GET .../course/{c}/assessment. */
    public void getCourseChallenge(long planId, long solutionId, long courseId) {
        send(api.getCourseAssessment(planId, solutionId, courseId), courseIds(planId, solutionId, courseId), AccessCallback::respGetCourseChallenge);
    }

    /** Marks a course already completed in another plan as completed here: PUT .../course/{c}/complete. */
    public void putCourseComplete(long planId, long solutionId, long courseId, Plan completedInPlan) {
        Map<String, Plan> body = new HashMap<>();
        body.put("completed_in_plan", completedInPlan);
        // The plan the course was completed in goes in the body under completed_in_plan.
        send(api.completeCourse(planId, solutionId, courseId, body), courseIds(planId, solutionId, courseId), AccessCallback::respPutCourseComplete);
    }

    /** Arranges an elective course for the user (or drops it): PUT plan/{p}/course/{c} {is_arranged}. */
    public void putCourseArrange(final long planId, final long courseId, boolean arrange) {
        Map<String, Boolean> body = new HashMap<>();
        body.put("is_arranged", arrange);
        // No ids go into extras. The lambda passes the captured planId and courseId and drops
        // resp, so these listeners never see the status code or body.
        send(api.readCourse(planId, courseId, body), new Bundle(),
                (c, ok, resp) -> c.respPutPutCourseArrange(ok, planId, courseId));
    }

    /** The user's certificates of a plan: POST study-certificate/getByCondition {plan_id}. */
    public void postCert(int planId) {
        Map<String, String> condition = new HashMap<>();
        // The plan id travels as text in the condition map; plan 12 becomes "12".
        condition.put("plan_id", String.valueOf(planId));
        send(api.getCertificateList(condition), new Bundle(), AccessCallback::respPostCert);
    }

    /** The certificate template of a plan or a live course: GET study-certificate/temp. */
    public void getCertTemp(Long planId, Long liveId) {
        // Either id may be null since both are boxed; they are passed to ApiService as given.
        send(api.getStudy_certificate_temp(planId, liveId), new Bundle(), AccessCallback::respGetCertTemp);
    }

    /** Tips gold to a user: GET addReward/addRewardLog (type = source). */
    public void sendAward(long id, Long userId, long toUserId, int gold, String source, int awardType) {
        Bundle extras = new Bundle();
        // awardType is not sent to the server. It rides only in extras, so a listener can tell
        // which tip an answer belongs to.
        extras.putInt("awardType", awardType);
        send(api.addRewardLog(id, userId, toUserId, gold, source), extras, AccessCallback::respSendAward);
    }

    /** The user's face record (keys and standard image): GET face_recognition/standard. */
    public void getUserFace() {
        // No extras besides statusCode; the listener gets the face record in data, or null data on
        // failure.
        send(api.getFaceImage(), new Bundle(), AccessCallback::respUserFaceGet);
    }

    /** Stores an uploaded image as the user's standard face: POST face_recognition/standard. */
    public void addUserFace(FaceImageRequest request) {
        send(api.uploadFaceImage(request), new Bundle(), AccessCallback::respUserFaceAdd);
    }

    /** Reports a face-check session's counts, times and images: POST face_recognition/upload. */
    public void uploadFaceRecognition(HashMap<String, String> params) {
        // params are passed to the server as given, with no checks here.
        send(api.uploadFaceRecognition(params), new Bundle(), AccessCallback::respFaceRecognitionUpload);
    }

    /** One page (from 1) of the lives of a type (live, liveinspection): GET lives?index&size&type. */
    public void getLives(int index, int size, String type) {
        Bundle extras = new Bundle();
        // The page index rides in extras under index, so a listener can tell which page an answer
        // belongs to.
        extras.putInt("index", index);
        send(api.getLives(index, size, type), extras, AccessCallback::respGetLives);
    }

    /** One page of past live sessions (replays): GET live/history?index&size. */
    public void getLiveHistory(int index, int size) {
        // Answered by hand rather than through send: code is set on both paths, but there are no
        // extras, so statusCode and index are absent.
        api.getLiveHistory(index, size).enqueue(new ApiCallback<List<LiveEn>>() {
            @Override
            public void onSuccess(Call<List<LiveEn>> call, Response<List<LiveEn>> response, int statusCode) {
                ApiResponse<List<LiveEn>> resp = new ApiResponse<>(response.body());
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetLiveHistory(true, resp);
            }

            @Override
            public void onFailure(Call<List<LiveEn>> call, Throwable t, Response<List<LiveEn>> response, int statusCode) {
                ApiResponse<List<LiveEn>> resp = new ApiResponse<>();
                // Failure still gives listeners an ApiResponse, holding no data and only the
                // status code.
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetLiveHistory(false, resp);
            }
        });
    }

    /** The evaluation templates a live session can use: GET evaluation-template/list. */
    public void getEvaluationTemplateList() {
        api.getEvaluationTemplateList().enqueue(new ApiCallback<EvaluateTemplateList>() {
            @Override
            public void onSuccess(Call<EvaluateTemplateList> call, Response<EvaluateTemplateList> response, int statusCode) {
                // Listeners get the body itself, with no status code.
                for (AccessCallback c : observers(AccessCallback.class)) c.respEvaluationTemplateList(true, response.body());
            }

            @Override
            public void onFailure(Call<EvaluateTemplateList> call, Throwable t, Response<EvaluateTemplateList> response, int statusCode) {
                // Failure hands null, so respEvaluationTemplateList must check for it.
                for (AccessCallback c : observers(AccessCallback.class)) c.respEvaluationTemplateList(false, null);
            }
        });
    }

    /** A live course with its sessions: GET live/{id}. The answer carries the HTTP status in code. */
    public void getLiveDetail(long id) {
        api.getLiveDetail(id).enqueue(new ApiCallback<LiveDetail>() {
            @Override
            public void onSuccess(Call<LiveDetail> call, Response<LiveDetail> response, int statusCode) {
                // code carries the status of the GET, which respGetLiveDetail can read on either
                // path.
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
        // Same endpoint as postCert but keyed by live_id. The answers go to respPostLiveCert with
        // code and no extras.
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
        // The three ids go to the server as given strings. The answer carries the status code but
        // not the ids.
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
                // Listeners get the bare body, or null on failure, and no status code.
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
                // A Void call has no body to pass, so the response carries only code.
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

    /** A learning route with its courses and the user's ranking: GET study-route/detail/{id}. */
    public void getLearningMapRouteList(long routeId) {
        api.getStudyRouteDetail(routeId).enqueue(new ApiCallback<StudyRouteInfo>() {
            @Override
            public void onSuccess(Call<StudyRouteInfo> call, Response<StudyRouteInfo> response, int statusCode) {
                // Success hands only the wrapped body; code is set only on the failure path below.
                for (AccessCallback c : observers(AccessCallback.class)) c.respLearningMapRouteList(true, new ApiResponse<>(response.body()));
            }

            @Override
            public void onFailure(Call<StudyRouteInfo> call, Throwable t, Response<StudyRouteInfo> response, int statusCode) {
                ApiResponse<StudyRouteInfo> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respLearningMapRouteList(false, resp);
            }
        });
    }

    /** Which rankings the tenant shows: GET study-route-config. */
    public void getMapRankConfig() {
        api.getStudyRouteConfig().enqueue(new ApiCallback<RouteRankConfig>() {
            @Override
            public void onSuccess(Call<RouteRankConfig> call, Response<RouteRankConfig> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respMapRankConfig(true, new ApiResponse<>(response.body()));
            }

            @Override
            public void onFailure(Call<RouteRankConfig> call, Throwable t, Response<RouteRankConfig> response, int statusCode) {
                // On failure listeners get null rather than an ApiResponse, so they must check for
                // null before reading it.
                for (AccessCallback c : observers(AccessCallback.class)) c.respMapRankConfig(false, null);
            }
        });
    }

    /** The learning routes of the learning map: GET study-route/list. */
    public void getStudyRouteList() {
        api.getStudyRouteList().enqueue(new ApiCallback<StudyRouteList>() {
            @Override
            public void onSuccess(Call<StudyRouteList> call, Response<StudyRouteList> response, int statusCode) {
                // The bare body goes to listeners, or null on failure.
                for (AccessCallback c : observers(AccessCallback.class)) c.respStudyRouteList(true, response.body());
            }

            @Override
            public void onFailure(Call<StudyRouteList> call, Throwable t, Response<StudyRouteList> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respStudyRouteList(false, null);
            }
        });
    }

    /**
     * Tells the server that the user tapped a route course whose time ran out, so that it counts
     * the click once: PUT study-route/course/{id}/invalid-click (through UrlApi; no listener waits).
     */
    public void reportInvalidCourseClick(long courseId) {
        // RetrofitFactory.create is asked again for each report, and UrlApi is used instead of the
        // api field. The path is built as text: course 42 gives
        // study-route/course/42/invalid-click, sent with an empty JSON object as body.
        RetrofitFactory.create(AppConfig.BASE_URL).create(UrlApi.class)
                .putUrl("study-route/course/" + courseId + "/invalid-click",
                        RequestBody.create(MediaType.parse("application/json"), "{}"))
                .enqueue(new ApiCallback<ResponseBody>() {
                    // Success needs no action, and no listener is answered on either path.
                    @Override
                    public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response, int statusCode) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int statusCode) {
                        // A failure is only logged with its status code; it is not retried.
                        FLog.e("AccessManager", "invalid course click not reported: " + statusCode);
                    }
                });
    }

    // ---- evaluations, exam records, inspections (CourseEvaluate(Add)Activity, ExamRecordActivity, InspectionRecordActivity) ----

    /** A page of the evaluations of a business object: POST evaluation/list {biz_id, type_code, index, size}. */
    public void getEvaluateList(String bizId, String typeCode, String index, String size) {
        Map<String, String> body = new HashMap<>();
        body.put("biz_id", bizId);
        body.put("type_code", typeCode);
        body.put("index", index);
        body.put("size", size);
        // All four values go in the body map as strings, e.g. index "1". The lambda drops the
        // ApiResponse and passes the body list copied into an ArrayList, or null after a failure.
        send(api.getEvaluateList(body), new Bundle(),
                (c, ok, resp) -> c.respPostEvaluate(ok, listOf(resp.data)));
    }

    /** How a business object is evaluated: GET evaluation/get-template. */
    public void getEvaluateTemplate(String bizId, String typeCode) {
        // Only the template goes to listeners, null when the call failed.
        send(api.getEvaluationTemplate(bizId, typeCode), new Bundle(),
                (c, ok, resp) -> c.respEvaluateTemplate(ok, resp.data));
    }

    /** Posts an evaluation: POST evaluation/add; a refusal may name the sensitive words of the text. */
    public void postEvaluateAdd(final EvaluateSubmitEn request) {
        // request is final so both callbacks can read biz_id and type_code from it; listeners get
        // these two values instead of extras.
        api.addCourseEvaluate(request).enqueue(new ApiCallback<CourseEvaluateResult>() {
            @Override
            public void onSuccess(Call<CourseEvaluateResult> call,
                                  Response<CourseEvaluateResult> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) {
                    // Success passes null as the list of sensitive words.
                    c.respPostEvaluateAdd(true, response.body(), null, request.biz_id, request.type_code);
                }
            }

            @Override
            public void onFailure(Call<CourseEvaluateResult> call, Throwable t,
                                  Response<CourseEvaluateResult> response, int statusCode) {
                String[] sensitive = null;
                try {
                    // The refusal's error body is read once as text and parsed as a JSON object
                    // whose sensitive field is a string array. A missing response or error body
                    // gives null.
                    SensitiveWords words = response == null || response.errorBody() == null ? null
                            : new Gson().fromJson(response.errorBody().string(), SensitiveWords.class);
                    sensitive = words == null ? null : words.sensitive;
                } catch (IOException | RuntimeException e) {
                    // A read error, or JSON that does not fit SensitiveWords, leaves sensitive
                    // null, so the listener sees failure with no words.
                    sensitive = null;
                }
                for (AccessCallback c : observers(AccessCallback.class)) {
                    // The same words go to every listener, or null when none could be read.
                    c.respPostEvaluateAdd(false, null, sensitive, request.biz_id, request.type_code);
                }
            }
        });
    }

    /** The error body of a refused evaluation. */
    private static class SensitiveWords {
        /**
         * Filled by Gson from the error body's sensitive field; stays null when the field is
         * absent.
         */
        String[] sensitive;
    }

    private static Bundle examIds(String planId, String quizId) {
        Bundle b = new Bundle();
        // String.valueOf turns a null planId into the text "null", while a null quizId is stored
        // as null.
        b.putString("plan", String.valueOf(planId));
        b.putString("exam", quizId);
        return b;
    }

    /** A page of the user's attempts at an exam: GET plan/{p}/solution/{s}/quiz/{q}/record; extras "plan", "exam". */
    public void getExamRecords(String planId, String solutionId, String quizId, int index, int size) {
        // Listeners read plan and exam from extras to match an answer to the exam shown.
        send(api.getQuizReords(planId, solutionId, quizId, index, size), examIds(planId, quizId), AccessCallback::respGetExamRecord);
    }

    /** Submits the best of the attempts as the exam's result: PUT plan/{p}/exam/{q} {submit_best_score}. */
    public void postBestScore(String planId, String solutionId, String quizId) {
        Map<String, Boolean> body = new HashMap<>();
        // The body holds only submit_best_score set to true.
        body.put("submit_best_score", true);
        // The response passes through without a type argument, since respPostBestScore takes a raw
        // ApiResponse.
        send(api.postExam(planId, quizId, body), examIds(planId, quizId), (c, ok, resp) -> c.respPostBestScore(ok, resp));
    }

    /** The ranking of an exam, its top size: GET .../quiz/{q}/rank. */
    public void getExamRank(String planId, String solutionId, String quizId, String size) {
        // size goes as text, e.g. "10" for the top ten.
        send(api.getQuizRank(planId, solutionId, quizId, size), examIds(planId, quizId), AccessCallback::respGetExamRank);
    }

    /** What a plan (or a live course of it) now grants, after a result changed: its certificate template. */
    public void refreshPlan(long planId, Long liveId) {
        // Nothing else is fetched: the answer arrives at respGetCertTemp, the same as a direct
        // getCertTemp call.
        getCertTemp(planId, liveId);
    }

    /** One inspection record: GET live/inspection/records/get-by-id/{id}. */
    public void getInspectionRecordById(int id) {
        // Listeners get only the record, null when the call failed.
        send(api.getInspectionById(id), new Bundle(),
                (c, ok, resp) -> c.respInspectionRecordById(ok, resp.data));
    }

    public void getTenantInfo(String tenantCode) {
        // Success wraps the body in an ApiResponse without code. Failure hands null instead of an
        // ApiResponse, so respTenantInfo must check for null.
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
        // Same shape as getTenantInfo: a wrapped body on success, null on failure.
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

    // ---- the home page: each module's first page (index 1) of the size it shows ----
    /** Answers each AccessCallback with (success, body); a failed call gives a null body. */
    private interface HomeAnswer<T> {
        void answer(AccessCallback c, boolean success, T body);
    }

    /**
     * Works like send but without extras or a status code: the body goes to listeners as it is,
     * and failure gives null. Each home module request below is a thin wrapper over it.
     */
    private <T> void home(Call<T> call, final HomeAnswer<T> answer) {
        call.enqueue(new ApiCallback<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response, int statusCode) {
                // The same body object is shared by all listeners.
                for (AccessCallback c : observers(AccessCallback.class)) answer.answer(c, true, response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t, Response<T> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) answer.answer(c, false, null);
            }
        });
    }

    private static <T> ArrayList<T> listOf(List<T> list) {
        // Copies into a new ArrayList because several resp methods take ArrayList while the body
        // is a List. null stays null, so a failure still reads as null.
        return list == null ? null : new ArrayList<>(list);
    }

    /** The home page's modules and their order: GET index/config/ui. */
    public void requestHomeData() {
        // The body is wrapped even on failure, so respGetHomeConfigUi always gets an ApiResponse,
        // whose data is null after a failure.
        home(api.getIndexConfig(), (c, ok, body) -> c.respGetHomeConfigUi(ok, new ApiResponse<>(body)));
    }

    public void requestNavigation() {
        // The navigation body goes to listeners unwrapped.
        home(api.navigationList(), (c, ok, body) -> c.respGetNewNavigation(ok, body));
    }

    public void requestNewStaff() {
        // Wrapped like requestHomeData, so failure gives an ApiResponse with null data.
        home(api.getNewStaffIndex(), (c, ok, body) -> c.respGetNewStaff(ok, new ApiResponse<>(body)));
    }

    public void requestLiveHome(int size) {
        // Asks for page 1 of size entries; size 3 asks for the first three lives.
        home(api.getLivesIndex(1, size), (c, ok, body) -> c.respGetLiveHome(ok, listOf(body)));
    }

    public void requestStudyPlanNew(int size) {
        home(api.getStudyPathList(1, size), (c, ok, body) -> c.respHomeStudyPlanNew(ok, listOf(body)));
    }

    public void requestHomeStudyPlan(int size) {
        // Page 1 and size travel inside a StudyArrangeMoreRequest object rather than as separate
        // arguments.
        home(api.getStudyArrangeLearn(new StudyArrangeMoreRequest(1, size)),
                (c, ok, body) -> c.respHomeStudyPlan(ok, listOf(body)));
    }

    public void requestTopLecturer(int size) {
        home(api.getLecturers(1, size), (c, ok, body) -> c.respGetTopLecturer(ok, body));
    }

    public void requestGuessLikeCourse() {
        // Takes the body's list field; a failed call or a null body gives null.
        home(api.getRecommendCourses(), (c, ok, body) -> c.respGetGuessLikeCourse(ok, body == null ? null : body.list));
    }

    public void requestOptionalCourse(int size) {
        // Same as the guess-like module: the list field of page 1, or null.
        home(api.getNewCourseList(1, size), (c, ok, body) -> c.respGetOptionalCourse(ok, body == null ? null : body.list));
    }

    public void requestStudyRanking(int size) {
        // The ranking list goes to listeners as the body List itself, not copied.
        home(api.getStudyRanking(1, size), (c, ok, body) -> c.respGetStudyRankingList(ok, body));
    }

    public void requestPeriodPlan(int size) {
        // Wrapped in an ApiResponse even on failure, with null data then.
        home(api.getPeriodPlans(1, size), (c, ok, body) -> c.respGetPeriodPlan(ok, new ApiResponse<>(body)));
    }

    /** A user's home-page statistics: GET topic-group/get-home-page-statistics-info. */
    public void requestStatisticInfo(long userId) {
        // Answered by hand with code set on both paths and no extras.
        api.userProfile(userId).enqueue(new ApiCallback<UserProfileEn>() {
            @Override
            public void onSuccess(Call<UserProfileEn> call, Response<UserProfileEn> response, int statusCode) {
                ApiResponse<UserProfileEn> resp = new ApiResponse<>(response.body());
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetUserStatisticInfo(true, resp);
            }

            @Override
            public void onFailure(Call<UserProfileEn> call, Throwable t, Response<UserProfileEn> response, int statusCode) {
                ApiResponse<UserProfileEn> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetUserStatisticInfo(false, resp);
            }
        });
    }

    /** Page pageIndex (from 1, 20 a page) of a user's topics: GET topic/get-topic-info-by-user; resp.flag is pageIndex. */
    public void requestTopicList(long userId, final int pageIndex) {
        api.getTopicAttention(userId, pageIndex, 20).enqueue(new ApiCallback<List<TopicEn>>() {
            @Override
            public void onSuccess(Call<List<TopicEn>> call, Response<List<TopicEn>> response, int statusCode) {
                ApiResponse<List<TopicEn>> resp = new ApiResponse<>(response.body());
                // pageIndex is final so both callbacks can put it in flag; listeners match answers
                // to pages by it. code is set only on the failure path.
                resp.flag = pageIndex;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetUserTopicList(true, resp);
            }

            @Override
            public void onFailure(Call<List<TopicEn>> call, Throwable t, Response<List<TopicEn>> response, int statusCode) {
                ApiResponse<List<TopicEn>> resp = new ApiResponse<>();
                resp.flag = pageIndex;
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetUserTopicList(false, resp);
            }
        });
    }

    /**
     * The people invited to answer, 20 a page: GET question/listInvitees; lastInviteeId -1 asks for
     * the first page, else for the page after that invitation.
     */
    public void getQuestionInvite(long answerId, long lastInviteeId) {
        Map<String, Long> query = new HashMap<>();
        query.put("answer_id", answerId);
        query.put("last_item_id", lastInviteeId);
        // The map holds Longs, so the page size is written as 20L.
        query.put("page_count", 20L);
        api.getListInvitees(query).enqueue(new ApiCallback<LGInviteeEn>() {
            @Override
            public void onSuccess(Call<LGInviteeEn> call, Response<LGInviteeEn> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetQuestionInvite(true, response.body());
            }

            @Override
            public void onFailure(Call<LGInviteeEn> call, Throwable t, Response<LGInviteeEn> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetQuestionInvite(false, null);
            }
        });
    }

    /** The tags that fit a question's text: POST qa/search/questions/tags/actions/select-recommend-tag. */
    public void searchRecommendTags(String content) {
        SearchRequest request = new SearchRequest();
        // The whole question text goes as the search keyword.
        request.keyword = content;
        api.getRecommendTags(request).enqueue(new ApiCallback<List<QuestionTagInfo>>() {
            @Override
            public void onSuccess(Call<List<QuestionTagInfo>> call, Response<List<QuestionTagInfo>> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respPostSearchRecommendTagByQuestion(true, response.body());
            }

            @Override
            public void onFailure(Call<List<QuestionTagInfo>> call, Throwable t, Response<List<QuestionTagInfo>> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respPostSearchRecommendTagByQuestion(false, null);
            }
        });
    }

    /** All question tags by group: GET question/tags. */
    public void loadAllTags() {
        api.getQuestionTagGroup().enqueue(new ApiCallback<List<QuestionTagGroup>>() {
            @Override
            public void onSuccess(Call<List<QuestionTagGroup>> call, Response<List<QuestionTagGroup>> response, int statusCode) {
                // Listeners get the group list as the body, or null on failure.
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetGetAllQuestionTags(true, response.body());
            }

            @Override
            public void onFailure(Call<List<QuestionTagGroup>> call, Throwable t, Response<List<QuestionTagGroup>> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetGetAllQuestionTags(false, null);
            }
        });
    }

    /** The fewest and most tags of a question: GET question/login/tag-configs. */
    public void loadTagConfig() {
        api.getQuestionTagConfig().enqueue(new ApiCallback<QuestionTagConfig>() {
            @Override
            public void onSuccess(Call<QuestionTagConfig> call, Response<QuestionTagConfig> response, int statusCode) {
                // Listeners get the config body, or null on failure.
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetQuestionTagConfig(true, response.body());
            }

            @Override
            public void onFailure(Call<QuestionTagConfig> call, Throwable t, Response<QuestionTagConfig> response, int statusCode) {
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetQuestionTagConfig(false, null);
            }
        });
    }
    /** Whether the tenant's watermark is on: GET watermark/get. */
    public void getWaterMark() {
        api.getWatermark().enqueue(new ApiCallback<WatermarkList>() {
            @Override
            public void onSuccess(Call<WatermarkList> call, Response<WatermarkList> response, int statusCode) {
                // code is set on both paths; failure gives an ApiResponse with no data.
                ApiResponse<WaterMarkSwitch> resp = new ApiResponse<>(response.body());
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetWaterMark(true, resp);
            }

            @Override
            public void onFailure(Call<WatermarkList> call, Throwable t, Response<WatermarkList> response, int statusCode) {
                ApiResponse<WaterMarkSwitch> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetWaterMark(false, resp);
            }
        });
    }

    /** The watermark settings of one type: GET watermark/getByType?type=. */
    public void getWaterMarkByType(String type) {
        // type goes to the server as given; code is set on both paths.
        api.getWatermarkByType(type).enqueue(new ApiCallback<WatermarkInfo>() {
            @Override
            public void onSuccess(Call<WatermarkInfo> call, Response<WatermarkInfo> response, int statusCode) {
                ApiResponse<WaterMark> resp = new ApiResponse<>(response.body());
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetWaterMarkByType(true, resp);
            }

            @Override
            public void onFailure(Call<WatermarkInfo> call, Throwable t, Response<WatermarkInfo> response, int statusCode) {
                ApiResponse<WaterMark> resp = new ApiResponse<>();
                resp.code = statusCode;
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetWaterMarkByType(false, resp);
            }
        });
    }

    /** A video node's address, studied time and break exercises: GET plan/{p}/solution/{s}/course/{c}/node/{n}. */
    public void getCourseExercise(Long courseId, Long planId, Long solutionId, final Long nodeId) {
        api.getChapterNode(planId, solutionId, courseId, nodeId).enqueue(new ApiCallback<ChapterNodeEn>() {
            @Override
            public void onSuccess(Call<ChapterNodeEn> call, Response<ChapterNodeEn> response, int statusCode) {
                // The node becomes a BreakExercise by writing it to JSON and reading it back, so
                // fields with matching JSON names carry over and the rest take BreakExercise's
                // defaults. A null body becomes "null" and reads back as null.
                Gson gson = new Gson();
                ApiResponse<BreakExercise> resp = new ApiResponse<>(
                        gson.fromJson(gson.toJson(response.body()), BreakExercise.class));
                resp.code = statusCode;
                // putLong unboxes nodeId, so it must not be null. The id lets a listener tell
                // which node an answer is for.
                resp.extras.putLong("nodeId", nodeId);
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetCourseExercise(true, resp);
            }

            @Override
            public void onFailure(Call<ChapterNodeEn> call, Throwable t, Response<ChapterNodeEn> response, int statusCode) {
                ApiResponse<BreakExercise> resp = new ApiResponse<>();
                resp.code = statusCode;
                resp.extras.putLong("nodeId", nodeId);
                for (AccessCallback c : observers(AccessCallback.class)) c.respGetCourseExercise(false, resp);
            }
        });
    }

    /**
     * Reports a page node's study: time (seconds counted, at most passTime) of which stayTime in this
     * visit: PUT /training/plan/{p}/solution/{s}/course/{c}/chapter-node/{n}/time/{time}.
     */
    public void putReadTime(Long planId, Long solutionId, Long courseId, Long nodeId, int time, int stayTime, int passTime) {
        // Takes plan, solution, course in that order, which is also the order reportCourseTime
        // takes them.
        reportCourseTime(planId, solutionId, courseId, nodeId, time, stayTime, passTime, false);
    }

    /** Reports a video node's study the same way; maxTime is the time that completes it. */
    public void uploadStudyTime(Long courseId, Long planId, Long solutionId, Long nodeId, int time, int stayTime, int maxTime) {
        // courseId comes first here but is passed on in plan, solution, course order. The only
        // difference from putReadTime is which listener method answers.
        reportCourseTime(planId, solutionId, courseId, nodeId, time, stayTime, maxTime, true);
    }

    /** A node studied to its end: PUT plan/{p}/solution/{s}/course/{c}/chapter-node/{n} {is_read}. */
    public void putChapterNodeRead(long planId, long solutionId, long courseId, long nodeId) {
        Map<String, Boolean> body = new HashMap<>();
        body.put("is_read", true);
        Bundle ids = courseIds(planId, solutionId, courseId);
        // Extras hold the three course ids plus nodeId, all as longs.
        ids.putLong("nodeId", nodeId);
        send(api.chapterHandle(planId, solutionId, courseId, nodeId, body), ids, AccessCallback::respPutChapterNodeRead);
    }

    private void reportCourseTime(Long planId, Long solutionId, Long courseId, final Long nodeId, int time, int stayTime, int passTime, final boolean video) {
        // time goes in the path while stay_time and pass_time go in the body. time 120, stayTime
        // 30 and passTime 300 send .../time/120 with stay_time 30 and pass_time 300.
        Map<String, Integer> body = new HashMap<>();
        body.put("stay_time", stayTime);
        body.put("pass_time", passTime);
        // Page and video reports share this endpoint; only the video flag differs between them.
        api.reportCourseTime(planId, solutionId, courseId, nodeId, time, body).enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Call<Void> call, Response<Void> response, int statusCode) {
                answer(true, statusCode);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t, Response<Void> response, int statusCode) {
                answer(false, statusCode);
            }

            // Both paths answer alike apart from ok; no body is read.
            private void answer(boolean ok, int statusCode) {
                ApiResponse<Void> resp = new ApiResponse<>();
                resp.code = statusCode;
                // nodeId is unboxed here too, so a null nodeId fails inside the callback.
                resp.extras.putLong("nodeId", nodeId);
                for (AccessCallback c : observers(AccessCallback.class)) {
                    // uploadStudyTime's reports go to respUploadStudyTime, and putReadTime's go to
                    // respPutReadTime.
                    if (video) c.respUploadStudyTime(ok, resp); else c.respPutReadTime(ok, resp);
                }
            }
        });
    }

    // ---- the tutor chooser (ChousePersonActivity) ----
    /** The tenant's people (all departments) whose name contains name (everyone when it is empty), page index of size. */
    public void getReferenceList(String name, int index, int size) {
        // Uri.encode percent-encodes everything except letters, digits and _-!.~'()*, so the name
        // "Li Na" goes as Li%20Na. index rides in extras so a listener can tell which page
        // answered.
        Bundle extras = new Bundle();
        extras.putInt("index", index);
        // the name goes as it is into the query (encoded = true): it is encoded here
        send(api.getReferenceList(true, Uri.encode(name), index, size), extras, (c, ok, r) -> c.respGetReferenceList(ok, r));
    }

    /** Makes the chosen people (user ids) the assessors of the user's task of a plan: PUT plan/task/assess/staff. */
    public void putStaffAssessment(String planId, String taskId, List<String> assessorIds) {
        // planId and taskId go as the given strings, and assessorIds as the list itself, together
        // in one Object map.
        Map<String, Object> body = new HashMap<>();
        body.put("planId", planId);
        body.put("taskId", taskId);
        body.put("assessorIds", assessorIds);
        send(api.putStaffAssessment(body), new Bundle(), (c, ok, r) -> c.respPutStaffAssessment(ok, r));
    }

    /** The assessors of the user's task of a plan (TutorAccessPersonActivity). */
    public void getStaffDetailList(String planId, String taskId) {
        // Listeners get the whole ApiResponse from send, with code and statusCode set.
        send(api.getStaffDetailList(planId, taskId), new Bundle(), (c, ok, r) -> c.respGetStaffDetailList(ok, r));
    }
}
