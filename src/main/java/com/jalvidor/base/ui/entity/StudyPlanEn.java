/*
 * Holds a study plan's id, its name and its progress as an integer.
 */
package com.jalvidor.base.ui.entity;

public class StudyPlanEn {
    public long id;
    public String name;
    public int progress;
}
