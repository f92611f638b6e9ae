package com.jalvidor.base.ui.entity;

/** A module of the app that the tenant switches on or off. */
public class Module {
    public String module;
    public boolean enable;
}
