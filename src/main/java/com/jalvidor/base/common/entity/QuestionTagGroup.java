/*
 * A named group holding a list of QuestionTagInfo entries.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class QuestionTagGroup {
    public String name;
    public List<QuestionTagInfo> question_tag_base_info_list;
}
