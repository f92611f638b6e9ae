/*
 * Plain data holding read, pass and evaluation states plus credit, exp, coin and rank.
 */
package com.jalvidor.base.ui.course.entity;

public class CourseCompleteEn {
    public int read_state;
    public int pass_state;
    public double credit;
    public int exp;
    public int coin;
    public int rank;
    public int evaluation_state;
}
