package com.jalvidor.base.ui.entity;

public class CommonCourseEn {
    public long id;
    public String name;
}
