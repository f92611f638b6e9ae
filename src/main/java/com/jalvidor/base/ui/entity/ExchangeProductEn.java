package com.jalvidor.base.ui.entity;

/** A product of an exchange activity and the gold one of it costs. */
public class ExchangeProductEn {
    public String product_id;
    public int level_id;
    public String name;
    public long gold;
}
