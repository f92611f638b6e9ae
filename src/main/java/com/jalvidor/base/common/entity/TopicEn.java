/*
 * Holds a public long id and a String title, accessed directly without getters.
 */
package com.jalvidor.base.common.entity;

public class TopicEn {
    public long id;
    public String title;
}
