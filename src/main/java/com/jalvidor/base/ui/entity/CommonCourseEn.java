/*
 * Holds a course's id and name, and the ids of its plan and solution.
 */
package com.jalvidor.base.ui.entity;

public class CommonCourseEn {
    public long id;
    public long plan_id;
    public long solution_id;
    public String name;
}
