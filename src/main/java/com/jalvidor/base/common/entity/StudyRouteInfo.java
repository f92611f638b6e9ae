/*
 * Holds a route's header data, reminder and revoked flags and its RouteCourse list. The list is
 * public and assigned directly, while every other field is read only through a getter. The nested
 * UserRankInfo carries the user's name and ranking, and the ranking is kept as a String, not a
 * number.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

/**
 * One learning route with its courses, and the user's place in the route's ranking.
 */
public class StudyRouteInfo {
    /**
     * Public and unguarded, unlike the other fields; it stays null until something assigns it.
     */
    public List<RouteCourse> items;
    private String route_name;
    private String route_description;
    private boolean revoked;
    private boolean has_reminder;
    private boolean hasValue;
    private boolean user_first_exist;
    private String user_photo_first;
    private UserRankInfo user_rank_info;

    /**
     * Static, so it needs no outer StudyRouteInfo instance to be created.
     */
    public static class UserRankInfo {
        private String user_name;
        private String ranking;

        public String getUser_name() {
            return user_name;
        }

        public String getRanking() {
            return ranking;
        }
    }

    public String getRoute_name() {
        return route_name;
    }

    public String getRoute_description() {
        return route_description;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public boolean isHas_reminder() {
        return has_reminder;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public boolean isUser_first_exist() {
        return user_first_exist;
    }

    public String getUser_photo_first() {
        return user_photo_first;
    }

    public UserRankInfo getUser_rank_info() {
        return user_rank_info;
    }
}
