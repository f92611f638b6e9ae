package com.jalvidor.base.service.download;

/** One course download. */
public class DownloadTask {
    /** What is known of the download. */
    public static class Info {
        public DownloadState downloadState;
    }

    private final Info info = new Info();

    public DownloadTask(DownloadState state) {
        info.downloadState = state;
    }

    public Info getInfo() {
        return info;
    }
}
