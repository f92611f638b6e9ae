/*
 * Holds a plan's id, which can be read and set, and its name, which has a getter but no setter.
 */
package com.jalvidor.base.ui.entity;

public class Plan {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
