package com.jalvidor.base.ui.course.entity;

public class ChapterReadEn {
}
