package com.jalvidor.base.ui.teacher;

import java.util.List;

/**
 * A named group of questions of an assessment task.
 */
public class SeriesItem {
    public String name;
    public List<QuestionItem> questions;
}
