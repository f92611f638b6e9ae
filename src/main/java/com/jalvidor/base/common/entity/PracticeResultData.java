package com.jalvidor.base.common.entity;

/**
 * What a submitted practice earned.
 */
public class PracticeResultData {
    public int coin;
    public int exp;
    public int rank;
}
