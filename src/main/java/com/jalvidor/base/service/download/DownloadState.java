package com.jalvidor.base.service.download;

/** Where a course download is. */
public enum DownloadState {
    WAITING, DOWNLOADING, PAUSED, FINISHED, FAILED
}
