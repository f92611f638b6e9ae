package com.jalvidor.base.common.util;

import com.nd.cloudatlas.CloudAtlas;

/**
 * Event tracker
 */
public class EventTracker {

    /**
     * 埋点
     *
     * @param eventId
     */
    public static void onEvent(String eventId) {
        CloudAtlas.onEvent(eventId);
    }

    /**
     * 用于企业下埋点统计
     *
     * @param eventId
     * @param label  tenant
     */
    public static void onEventWithLabel(String eventId, String label) {
        CloudAtlas.onEvent(eventId, label);
    }

    /**
     * 用于企业下埋点统计
     *
     * @param eventId
     */
    public static void onEventWithTenant(String eventId) {
        // Always sends the same fixed label, so events from every caller share one label.
        onEventWithLabel(eventId, "demo_tenant");
    }
}
