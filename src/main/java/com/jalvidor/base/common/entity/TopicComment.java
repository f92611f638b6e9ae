package com.jalvidor.base.common.entity;

public class TopicComment {
    public long toUserId;
    public String toUserName;
    private String commentContent;
    private transient android.text.SpannableStringBuilder formatContent;

    public String getCommentContent() {
        return commentContent;
    }

    public android.text.SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(android.text.SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
}
