package com.jalvidor.base.ui.course.entity;

import java.util.ArrayList;

/** How a course is evaluated: the star dimensions, and whether a text of min_num characters is required. */
public class CourseEvaluateTemplateEn {
    public boolean mustFill;
    public int min_num;
    private ArrayList<CourseEvaluateDimenEn> dimensions;

    public ArrayList<CourseEvaluateDimenEn> getDimensions() {
        return dimensions;
    }
}
