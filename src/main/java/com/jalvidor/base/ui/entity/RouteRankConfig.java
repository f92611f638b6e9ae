package com.jalvidor.base.ui.entity;

import java.util.List;

/**
 * Which rankings the tenant shows: one entry per ranking code ("study-route" for learning routes).
 */
public class RouteRankConfig {
    private List<Config> configs;

    public static class Config {
        private String code;
        private boolean display_status;

        public String getCode() {
            return code;
        }

        public boolean isDisplay_status() {
            return display_status;
        }
    }

    public List<Config> getConfigs() {
        return configs;
    }
}
