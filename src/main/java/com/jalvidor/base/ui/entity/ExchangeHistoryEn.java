package com.jalvidor.base.ui.entity;

/** One of the user's exchanges: what, how many, for how much gold, when. */
public class ExchangeHistoryEn {
    public String product_name;
    public int exchange_num;
    public long gold;
    public String time;
}
