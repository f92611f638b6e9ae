package com.jalvidor.base.ui.entity;

/** An exam of a plan as the server gives it: its name and whether the user's best score was submitted. */
public class ExamDetailEn {
    public String name;
    public boolean has_post_best_score;
}
