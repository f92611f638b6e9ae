package com.jalvidor.base.common.entity;

import java.util.List;

/**
 * The learning routes of the user's learning map, in path order.
 */
public class StudyRouteList {
    public List<StudyRouteEn> items;
}
