package com.jalvidor.base.common.entity;

public class HomePageInfo {
    /** The questions the user asked or answered, newest first. */
    public java.util.List<com.jalvidor.base.ui.lg.entity.LGProblemEn> questions;
}
