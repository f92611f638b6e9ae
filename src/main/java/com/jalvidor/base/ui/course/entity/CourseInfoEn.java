package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.ui.entity.Plan;

public class CourseInfoEn extends JsonParcelable {
    private long course_id;
    private long solution_id;
    private String course_name;
    /** The plan the course is opened in; there is always one, its id set from the launch. */
    public Plan plan = new Plan();
    /** The plan in which the user already completed the course, if any. */
    public Plan completed_in_plan;
    public boolean is_download;
    public boolean need_update_complete_status;
    public boolean is_elective;
    public boolean is_need_arrange_button;
    public boolean is_arranged;

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public long getSolution_id() {
        return solution_id;
    }

    public void setSolution_id(long solution_id) {
        this.solution_id = solution_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    private String lecturer_name;

    public String getLecturer_name() {
        return lecturer_name;
    }

    public static final Creator<CourseInfoEn> CREATOR = creator(CourseInfoEn.class);
}
