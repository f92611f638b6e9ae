package com.jalvidor.base.common.entity;

/** Body of the mark-read calls: the state the messages are set to. */
public class MessageReadRequest {
    public boolean is_read;

    public MessageReadRequest(boolean isRead) {
        this.is_read = isRead;
    }
}
