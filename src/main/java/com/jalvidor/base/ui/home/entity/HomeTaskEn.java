/*
 * Holds one home study task: its three ids, name and progress value.
 */
package com.jalvidor.base.ui.home.entity;

public class HomeTaskEn {
    public long id;
    public long plan_id;
    public long solution_id;
    public String name;
    public int progress;
}
