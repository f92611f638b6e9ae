package com.jalvidor.base.ui.course.entity;

import java.util.List;

public class ChapterNodeEn {
    /** The node's media or page address. */
    public String node_url;
    /** Seconds of this node the user has studied. */
    public int already_read_time;
    /** The exercises that break into a video node. */
    public List<BreakExercise.PracticePage> practice_pages;
}
