package com.jalvidor.base.ui.entity;

public class StudyStatEn {
    /** Days signed in so far, and the credits and study minutes of the user. */
    public int sign_days;
    public int credit;
    public int study_time;
}
