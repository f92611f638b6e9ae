/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.jalvidor.base.common.entity;

public class CourseSchema {
}
