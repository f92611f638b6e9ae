package com.jalvidor.base.common.entity;

/**
 * Whether a lecturer is present.
 */
public class LecturerCheckEn {
}
