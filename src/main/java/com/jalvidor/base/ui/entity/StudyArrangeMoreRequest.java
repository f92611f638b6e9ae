/*
 * A paging request holding the index and size passed to its constructor.
 */
package com.jalvidor.base.ui.entity;

public class StudyArrangeMoreRequest {
    public int index;
    public int size;

    public StudyArrangeMoreRequest(int index, int size) {
        this.index = index;
        this.size = size;
    }
}
