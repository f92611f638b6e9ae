/*
 * One question tag: a long id and its name.
 */
package com.jalvidor.base.common.entity;

public class QuestionTagInfo {
    public long id;
    public String name;
}
