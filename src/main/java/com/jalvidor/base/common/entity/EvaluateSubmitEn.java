package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;

import java.util.List;

/** A new evaluation: the stars per dimension and the text, for a business object of type_code. */
public class EvaluateSubmitEn {
    public List<CourseEvaluateDimenEn> dimensions;
    public long biz_id;
    public String content;
    public String type_code;
}
