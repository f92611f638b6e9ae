package com.jalvidor.base.common.entity;

/** What an evaluation earned: gold and experience (empty when none) and the overall score given. */
public class CourseEvaluateResult {
    public String gold;
    public String experience;
    public float score;
}
