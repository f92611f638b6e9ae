/*
 * A list of navigation items, each holding a code and a name.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class NavigationEn {
    public List<Item> navigations;

    public static class Item {
        public String code;
        public String name;
    }
}
