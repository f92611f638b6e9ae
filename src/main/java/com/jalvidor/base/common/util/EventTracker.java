package com.jalvidor.base.common.util;

import com.nd.cloudatlas.CloudAtlas;

/**
 * Event tracker
 */
public class EventTracker {

    /**
     * 埋点
     *
     * @param st eventId
     */
    public static void onEvent(String st) {
        CloudAtlas.onEvent(st);
    }

    /**
     * 用于企业下埋点统计
     *
     * @param st     eventId
     * @param label  tenant
     */
    public static void onEventWithLabel(String st, String label) {
        CloudAtlas.onEvent(st, label);
    }

    /**
     * 用于企业下埋点统计
     *
     * @param st     eventId
     */
    public static void onEventWithTenant(String st) {
        // Always sends the same fixed label, so events from every caller share one label.
        onEventWithLabel(st, "demo_tenant");
    }
}
