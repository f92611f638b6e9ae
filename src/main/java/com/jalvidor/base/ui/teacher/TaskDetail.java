package com.jalvidor.base.ui.teacher;

import java.util.List;

/**
 * One staff member's assessment task: its questions (grouped in series or not), who assesses it and
 * its result. Sent back with beAssessedId, planId, taskId and the answers to save a score.
 */
public class TaskDetail {
    public String planId;
    public String taskId;
    public long beAssessedId;
    public String tempName;
    public String staffUserName;
    public String staffUserImgUrl;
    /** Who assesses: e.g. tutor or staff_parent. */
    public String assessorsType;
    public String assessState;
    public boolean hasChooseTutor;
    public boolean hasAssess;
    /** Empty until a score was submitted. */
    public String totalScore;
    public double passScore;
    public boolean hasSeries;
    public List<SeriesItem> series;
    public List<QuestionItem> questions;
}
