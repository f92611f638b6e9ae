package com.jalvidor.lib.core;

/**
 * Receives the results a {@link BusinessManager} posts, by action name.
 */
public interface BusinessObserver {
    void onResponse(boolean requestStatus, String action, Object data);

    /** Ids of the managers whose results this observer takes. */
    int[] deliveryByManager();
}
