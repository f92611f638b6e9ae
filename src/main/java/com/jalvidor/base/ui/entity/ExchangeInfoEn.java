/*
 * Holds an exchange's id, name and introduction, and its start and end times as strings.
 */
package com.jalvidor.base.ui.entity;

public class ExchangeInfoEn {
    public long id;
    public String name;
    public String introduction;
    public String startTime;
    public String endTime;
}
