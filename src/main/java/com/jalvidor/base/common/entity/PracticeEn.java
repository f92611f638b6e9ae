package com.jalvidor.base.common.entity;

/**
 * A course practice.
 */
public class PracticeEn {
}
