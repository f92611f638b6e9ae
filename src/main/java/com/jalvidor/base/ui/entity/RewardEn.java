package com.jalvidor.base.ui.entity;

import com.jalvidor.base.ui.course.entity.CourseInfoEn;

/**
 * What passing a course earned: credit, experience, coins, rank, for the reward display.
 */
public class RewardEn {
    public long course_id;
    public CourseInfoEn courseInfo;
    public double credit;
    public int exp;
    public int coin;
    public int rank;
    public int exaluate_state;
    public boolean isFromShareCourse;
}
