package com.jalvidor.base.common.entity;

/** Turns a gesture setting on or off: type 1 the gesture password, 2 the path display. */
public class GestureSwitchRequest {
    public int type;
    public boolean status;

    public GestureSwitchRequest(int type, boolean status) {
        this.type = type;
        this.status = status;
    }
}
