/*
 * Holds a total count and a list of Item entries, each with an id, a name and a title.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class TopLecturerEn {
    public int total;
    public List<Item> list;

    public static class Item {
        public long id;
        public String name;
        public String title;
    }
}
