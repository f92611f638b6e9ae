package com.jalvidor.base.ui.entity;

/**
 * An industry a lecturer works in.
 */
public class LiveIndustry {
    public String name;
}
