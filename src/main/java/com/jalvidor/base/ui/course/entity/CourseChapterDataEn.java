package com.jalvidor.base.ui.course.entity;

import java.util.ArrayList;

/**
 * A chapter of a course and its nodes.
 */
public class CourseChapterDataEn {
    public String chapter_name;
    /** Studying this course needs a face check first. */
    public boolean has_face_recognition;
    private ArrayList<CourseChapterNodeEn> chapter_nodes = new ArrayList<>();

    public ArrayList<CourseChapterNodeEn> getChapter_nodes() {
        return chapter_nodes;
    }
}
