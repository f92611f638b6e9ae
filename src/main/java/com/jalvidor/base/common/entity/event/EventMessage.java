package com.jalvidor.base.common.entity.event;

/**
 * An EventBus event: a code naming what happened, and its data.
 */
public class EventMessage<T> {
    public int code;
    public T data;

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
