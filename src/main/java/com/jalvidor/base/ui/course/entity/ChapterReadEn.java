/*
 * Plain data holding a pass state and coin, exp, rank and credit values.
 */
package com.jalvidor.base.ui.course.entity;

public class ChapterReadEn {
    public int pass_state;
    public int coin;
    public int exp;
    public int rank;
    public double credit;
}
