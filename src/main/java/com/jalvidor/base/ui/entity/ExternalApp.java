package com.jalvidor.base.ui.entity;

/** An app of the tenant's partner that this app opens, installs or downloads. */
public class ExternalApp {
    public String name;
    /** The app's URL scheme. */
    public String open_url;
    /** Where its apk is downloaded from. */
    public String down_url;
}
