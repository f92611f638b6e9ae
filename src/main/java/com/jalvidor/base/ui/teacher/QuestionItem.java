package com.jalvidor.base.ui.teacher;

/**
 * One question of an assessment task: its text, its full marks and the score given (-1 while
 * unanswered).
 */
public class QuestionItem {
    public String content;
    public double score;
    public double answer;
}
