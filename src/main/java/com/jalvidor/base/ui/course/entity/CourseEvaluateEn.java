/*
 * Holds one evaluation's fields behind getters and setters, and travels between Android components
 * as a JSON string through JsonParcelable.
 */
package com.jalvidor.base.ui.course.entity;

/** One evaluation of a course (or other business object) by one user. */
public class CourseEvaluateEn extends JsonParcelable {
    private long biz_id;
    private String content;
    private String user_name;
    private String user_dept_name;
    private String user_head_url;
    private String evaluation_time;
    /**
     * Stored as a float, so fractional scores survive the JSON round trip.
     */
    private float user_score;
    private boolean is_my_evaluation;

    /**
     * The getter keeps the field's own name instead of a get or is prefix.
     */
    public boolean is_my_evaluation() {
        return is_my_evaluation;
    }

    public long getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(long biz_id) {
        this.biz_id = biz_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_dept_name() {
        return user_dept_name;
    }

    public void setUser_dept_name(String user_dept_name) {
        this.user_dept_name = user_dept_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }

    public void setEvaluation_time(String evaluation_time) {
        this.evaluation_time = evaluation_time;
    }

    public float getUser_score() {
        return user_score;
    }

    public void setUser_score(float user_score) {
        this.user_score = user_score;
    }

    /**
     * Android needs this static CREATOR to rebuild the object from a Parcel; creator reads the
     * JSON string back with Gson, which fills the private fields by name, including
     * is_my_evaluation, which has no setter.
     */
    public static final Creator<CourseEvaluateEn> CREATOR = creator(CourseEvaluateEn.class);
}
