/*
 * Holds a task's numeric id and its name as public fields.
 */
package com.jalvidor.base.ui.entity;

public class TaskEn {
    public long id;
    public String name;
}
