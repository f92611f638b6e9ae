package com.jalvidor.base.common.entity;

/** The user's count of unread messages (GET message/badge). */
public class MessageBadge {
    public int count;
}
