package com.jalvidor.base.ui.home.entity;

public class HomeTaskEn {
    public long id;
    public String name;
    public int progress;
}
