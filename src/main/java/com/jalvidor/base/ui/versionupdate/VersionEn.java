package com.jalvidor.base.ui.versionupdate;

import java.io.Serializable;

/** The server's answer to a version check. */
public class VersionEn implements Serializable {
    public boolean has_new_version;
    public String version;
    public String description;
    public String download_url;
    public boolean force_update;
}
