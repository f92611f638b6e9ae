package com.jalvidor.base.common.entity;

public class QuestionTagGroup {
    public String name;
    public java.util.List<QuestionTagInfo> question_tag_base_info_list;
}
