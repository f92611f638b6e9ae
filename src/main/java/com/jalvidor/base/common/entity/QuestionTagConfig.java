/*
 * Holds two int limits, tag_max and tag_min, and nothing else.
 */
package com.jalvidor.base.common.entity;

public class QuestionTagConfig {
    public int tag_max;
    public int tag_min;
}
