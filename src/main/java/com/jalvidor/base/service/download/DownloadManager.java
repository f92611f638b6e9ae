package com.jalvidor.base.service.download;

import com.jalvidor.base.service.download.model.DownloadFile;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;

import java.io.File;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.service.download.cache.CacheDao;

/**
 * Course downloads (manager 8).
 */
public class DownloadManager extends BusinessManager {
    private final FileStore fileStore = new FileStore();

    /** The runtime's download manager. */
    public static synchronized DownloadManager getInstance() {
        // Manager 8 of the runtime is com.jalvidor.base.manager.DownloadManager (file downloads), not this class.
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private static DownloadManager instance;
    private final CacheDao cacheDao = new CacheDao();

    /** The download of a course for the current user: FINISHED when its copy is on this device, else null. */
    public DownloadTask getTask(String courseId, String planId, String solutionId) {
        String userId = UserInfo.getInstance(BaseApplication.getInstance()).user_id;
        return fileStore.findFile(planId, solutionId, courseId, userId) == null ? null : new DownloadTask(DownloadState.FINISHED);
    }

    /** What the downloaded courses keep of their nodes. */
    public CacheDao getCacheDao() {
        return cacheDao;
    }

    public FileStore getFileStore() {
        return fileStore;
    }

    /**
     * The downloaded courses on this device: each course copy is kept as
     * files/course/{userId}/{planId}_{solutionId}_{courseId}.
     */
    public static class FileStore {
        /** The downloaded copy of a course for a user, or null when there is none. */
        public DownloadFile findFile(String planId, String solutionId, String courseId, String userId) {
            File dir = new File(BaseApplication.getInstance().getFilesDir(), "course/" + userId);
            File file = new File(dir, planId + "_" + solutionId + "_" + courseId);
            return file.exists() ? new DownloadFile(file) : null;
        }
    }
}
