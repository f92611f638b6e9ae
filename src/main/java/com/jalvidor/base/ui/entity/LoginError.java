package com.jalvidor.base.ui.entity;

/** Why the server refused a login: the error code, the count of failed tries so far, a message. */
public class LoginError {
    public int errorCode;
    public int data;
    public String message;
}
