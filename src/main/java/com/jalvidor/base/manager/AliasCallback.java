package com.jalvidor.base.manager;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.entity.PracticeResultData;

/**
 * Listener of course-progress events (practice submitted, progress, course and exam finished);
 * a subclass overrides the ones it needs. The extras carry the ids the event is about.
 */
public abstract class AliasCallback {
    /**
     * The answer to a web page's call (AppRuntime2.dispatchAppCall): json is the script that hands
     * it to the page, jsName the tag of the page that made the call.
     */
    public void onAliasResult(boolean status, String jsName, String json) {
    }

    /** A practice was submitted; extras planId, solutionId, courseId as long. */
    public void onPracticeSubmitted(ApiResponse<PracticeResultData> apiResponse) {
    }

    /** Study progress of a course (course id as a string). */
    public void onCourseProgress(String courseId, int state) {
    }

    /** A course's state changed (course id as a string). */
    public void onCourseUpdated(String courseId) {
    }

    /** A course was finished; extras planId, solutionId, courseId as strings. */
    public void onCourseFinished(ApiResponse apiResponse) {
    }

    /** An exam was finished; extras planId, solutionId, examId as strings. */
    public void onExamFinished(ApiResponse apiResponse) {
    }

    /** A file was downloaded to target (DownloadManager.download). */
    public void onDownloadSuccess(String target) {
    }

    /** A download failed, with the reason and how far it had come. */
    public void onDownloadFailed(String error, int progress) {
    }
}
