package com.jalvidor.base.ui.course.entity;

public class CourseTrainAndChapterEn {
}
