package com.jalvidor.base.ui.entity;

/** One attempt at an exam. */
public class ExamRecordItem {
    public long record_id;
    public float score;
    public String submit_time;
}
