package com.jalvidor.base.ui.entity;

import java.util.List;

/** A page of the user's attempts at one exam. */
public class ExamRecordsEn {
    public boolean can_submit_best_score;
    /** The attempts may be opened for review. */
    public boolean reviewable;
    public List<ExamRecordItem> records;
}
