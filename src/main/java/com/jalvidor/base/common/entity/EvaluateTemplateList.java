package com.jalvidor.base.common.entity;

import java.util.List;

public class EvaluateTemplateList {
    public List<EvaluateTemplate> list;

    /** One evaluation template; isChecked marks the one the user chose. */
    public static class EvaluateTemplate {
        public int id;
        public String name;
        public boolean isChecked;
    }
}
