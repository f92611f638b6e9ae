package com.jalvidor.base.ui.entity;

/** A level of an exchange activity's merchandise; its products name it by level_id. */
public class MerchandiseLevelEn {
    public int id;
    public String name;
}
