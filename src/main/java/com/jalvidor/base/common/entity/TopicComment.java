/*
 * Holds a comment's raw text and target user, plus a SpannableStringBuilder that callers build and
 * set. That formatted copy is transient, so Gson and Java serialization skip it and it must be
 * rebuilt after parsing.
 */
package com.jalvidor.base.common.entity;

import android.text.SpannableStringBuilder;

public class TopicComment {
    public long toUserId;
    public String toUserName;
    private String commentContent;
    private transient SpannableStringBuilder formatContent;

    public String getCommentContent() {
        return commentContent;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
}
