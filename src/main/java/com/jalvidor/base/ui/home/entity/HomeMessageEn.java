/*
 * Holds a home message's title and id; one constructor sets only id.
 */
package com.jalvidor.base.ui.home.entity;

public class HomeMessageEn {
    public String title;
    public int id;

    public HomeMessageEn() {
    }

    public HomeMessageEn(int id) {
        this.id = id;
    }
}
