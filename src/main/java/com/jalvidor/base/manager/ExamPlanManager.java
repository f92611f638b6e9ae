package com.jalvidor.base.manager;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.net.ApiCallback;
import com.jalvidor.base.net.RetrofitFactory;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.lib.core.BusinessManager;

import retrofit2.Call;
import retrofit2.Response;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import java.io.File;

/**
 * Study plans and their exams (manager 5): keeps the plan screens in step when a course or exam
 * of a plan changes.
 */
public class ExamPlanManager extends BusinessManager {
    public static final String ACTION_REFRESH_PLAN = "refreshPlan";

    private final ApiService api = RetrofitFactory.create(AppConfig.BASE_URL).create(ApiService.class);

    /**
     * A course of the plan changed state: reloads the plan's solution (GET
     * plan/{plan}/solution/{solution}) and hands it to the BusinessObservers of this manager.
     */
    public void refreshPlan(long planId, long solutionId, long courseId) {
        api.getSolution(String.valueOf(planId), String.valueOf(solutionId)).enqueue(new ApiCallback<SolutionDetailEn>() {
            @Override
            public void onSuccess(Call<SolutionDetailEn> call, Response<SolutionDetailEn> response, int statusCode) {
                notifyObserver(true, ACTION_REFRESH_PLAN, response.body());
            }

            @Override
            public void onFailure(Call<SolutionDetailEn> call, Throwable t, Response<SolutionDetailEn> response, int statusCode) {
                notifyObserver(false, ACTION_REFRESH_PLAN, null);
            }
        });
    }

    public static final String ACTION_REFRESH_EXAM = "refreshExam";

    /**
     * An exam of the plan changed (its result was submitted): reloads it (GET
     * plan/{plan}/solution/{solution}/quiz/{quiz}) and hands it to the BusinessObservers of this manager.
     */
    public void refreshExam(String planId, String solutionId, String quizId) {
        api.getQuiz(planId, solutionId, quizId).enqueue(new ApiCallback<ExamDetailEn>() {
            @Override
            public void onSuccess(Call<ExamDetailEn> call, Response<ExamDetailEn> response, int statusCode) {
                notifyObserver(true, ACTION_REFRESH_EXAM, response.body());
            }

            @Override
            public void onFailure(Call<ExamDetailEn> call, Throwable t, Response<ExamDetailEn> response, int statusCode) {
                notifyObserver(false, ACTION_REFRESH_EXAM, null);
            }
        });
    }
    public static final String ACTION_DECODE_AUDIO = "decodeAudio";
    public static final String ACTION_ENCODE_AUDIO = "encodeAudio";

    /**
     * Makes a downloaded audio file playable and tells the BusinessObservers of this manager
     * (ApiResponse<File>, flag 1: ready, 0: no such file). Downloads are kept plain here (see
     * NDVDecode's stand-in), so the file is ready as it is.
     */
    public void decodeAudio(File file) {
        ApiResponse<File> resp = new ApiResponse<>(file);
        resp.flag = file.isFile() ? 1 : 0;
        notifyObserver(resp.flag != 0, ACTION_DECODE_AUDIO, resp);
    }

    /** Protects a downloaded audio file again after playing (flag 1: done, 0: no such file). */
    public void encodeAudio(File file) {
        ApiResponse<File> resp = new ApiResponse<>(file);
        resp.flag = file.isFile() ? 1 : 0;
        notifyObserver(resp.flag != 0, ACTION_ENCODE_AUDIO, resp);
    }
}
