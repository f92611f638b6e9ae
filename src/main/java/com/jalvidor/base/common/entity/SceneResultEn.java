package com.jalvidor.base.common.entity;

/**
 * The result of a submitted course scene and what it earned.
 */
public class SceneResultEn {
    public int pass_state;
    public int coin;
    public int exp;
    public int rank;
    public double credit;
}
