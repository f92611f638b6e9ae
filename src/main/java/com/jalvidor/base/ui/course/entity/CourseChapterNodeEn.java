package com.jalvidor.base.ui.course.entity;

/**
 * One node (lesson) of a chapter.
 */
public class CourseChapterNodeEn {
    private long node_id;
    public String node_name;
    public boolean is_read;
    /** The page or media address. */
    public String node_url;
    /** 1 H5 page, 2 video, 3 audio. */
    public int node_type;
    /** Seconds a page must be studied to pass. */
    public int pass_time;
    /** Seconds already studied. */
    public int study_time;
    /** The page submits its pass state itself. */
    public boolean pass_state_submit;
    /** The video may be dragged past the furthest point watched. */
    public boolean drag_enabled;

    public long getNode_id() {
        return node_id;
    }
}
