package com.jalvidor.base.service.download.model;

import java.io.File;

/**
 * A downloaded copy of a course for one user.
 */
public class DownloadFile {
    public final File file;

    public DownloadFile(File file) {
        this.file = file;
    }
}
