package com.jalvidor.base.common.entity;

/** One checked item of an inspection and the score it got. */
public class InspectionItem {
    public String name;
    public String score;
}
