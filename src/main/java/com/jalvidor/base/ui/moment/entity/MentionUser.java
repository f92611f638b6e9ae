package com.jalvidor.base.ui.moment.entity;

/**
 * A user mentioned (@name) in a moment or comment.
 */
public class MentionUser {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
