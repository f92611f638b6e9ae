package com.jalvidor.base.ui.course.entity;

/**
 * The course node the browser shows (or, with type 11, a break exercise of a video node): what the
 * browser fragments ask their host for.
 */
public class BrowserEvent {
    /** The type of a break exercise event; its exercise holds the exercise JSON. */
    public static final int TYPE_BREAK_EXERCISE = 11;

    public int type;
    public String title;
    public String nodeId;
    public String planId;
    public String solutionId;
    public String courseId;
    /** The page or media address. */
    public String url;
    /** 1: online address, 2: a downloaded file. */
    public int urlType = 1;
    /** The node's kind (CourseChapterNodeEn.node_type). */
    public int coursewareType;
    public String exercise;
    public boolean shareState;
    /** Face checks are on during this study. */
    public boolean faceVerification;
    public boolean needCheck;
    /** The page submits its pass state itself: the ids and ticket go with its address. */
    public boolean passStateSubmit;
    public boolean read;
    public boolean finished;
    public boolean dragEnabled;
    public boolean isAudio;
    /** Seconds a page must be studied to pass. */
    public int passTime;
    /** Seconds already studied (page). */
    public int studyTime;
    /** Seconds already studied (video or audio). */
    public int readTime;

    public BrowserEvent() {
    }

    public BrowserEvent(int type, String nodeId, String title, String exercise, String solutionId) {
        this.type = type;
        this.nodeId = nodeId;
        this.title = title;
        this.exercise = exercise;
        this.solutionId = solutionId;
    }
}
