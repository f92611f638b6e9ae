package com.nd.cloudatlas;

import android.util.Log;

/**
 * Stand-in for the CloudAtlas analytics SDK (no registry serves it): an event is only logged.
 */
public final class CloudAtlas {
    private CloudAtlas() {
    }

    public static void onEvent(String eventId) {
        Log.i("CloudAtlas", "event " + eventId);
    }

    public static void onEvent(String eventId, String label) {
        Log.i("CloudAtlas", "event " + eventId + " label " + label);
    }
}
