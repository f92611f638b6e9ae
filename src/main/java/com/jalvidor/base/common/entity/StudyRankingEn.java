package com.jalvidor.base.common.entity;

public class StudyRankingEn {
    public String user_id;
    public String user_name;
    /** Credits earned this week. */
    public int credit;
}
