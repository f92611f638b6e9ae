/*
 * An ArrayList of CommonCourseEn entries held under the field name list.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.CommonCourseEn;

import java.util.ArrayList;

public class OptionalCourseList {
    public ArrayList<CommonCourseEn> list;
}
