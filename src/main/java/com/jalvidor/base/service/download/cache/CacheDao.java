package com.jalvidor.base.service.download.cache;

import com.jalvidor.lib.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads what the downloaded courses keep of their nodes: the copy of a course
 * (files/course/{userId}/{planId}_{solutionId}_{courseId}) holds practice_{nodeId}_{coursewareType}.json
 * for each node with break exercises.
 */
public class CacheDao {
    /** The node's kept exercises, or null when the download kept none. */
    public DoneCourseCache queryDoneCourse(String courseId, String planId, String solutionId, String nodeId, String userId, int coursewareType) {
        File course = new File(BaseApplication.getInstance().getFilesDir(), "course/" + userId + "/" + planId + "_" + solutionId + "_" + courseId);
        File file = new File(course, "practice_" + nodeId + "_" + coursewareType + ".json");
        if (!file.isFile()) {
            return null;
        }
        try {
            DoneCourseCache cache = new DoneCourseCache();
            cache.jsonString = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return cache;
        } catch (IOException e) {
            return null;
        }
    }
}
