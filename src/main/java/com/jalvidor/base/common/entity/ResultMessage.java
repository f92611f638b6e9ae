package com.jalvidor.base.common.entity;

/** The server's reason for refusing a call. */
public class ResultMessage {
    public String message;
}
