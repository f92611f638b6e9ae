package com.jalvidor.base.ui.home.entity;

public class HomeMessageEn {
    public int id;

    public HomeMessageEn() {
    }

    public HomeMessageEn(int id) {
        this.id = id;
    }
}
