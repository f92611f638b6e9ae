package com.jalvidor.base.common.entity;

/**
 * The extras JSON of a push: the kind of target, its id and the message it belongs to.
 */
public class PushExtra {
    public String type;
    public String id;
    public int message_id;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public int getMessage_id() {
        return message_id;
    }
}
