/*
 * Holds one comment. Its author's id, name and head image address and its text are public fields;
 * the replied-to comment's id and the reply user's name, id and head image address sit behind
 * getters.
 */
package com.jalvidor.base.ui.lg.entity;

import android.text.SpannableStringBuilder;

public class LGCommentEn {
    private long reply_comment_id;
    public String comment_author_name;
    public String comment_author_id;
    public String comment_author_head_url;
    public String content;
    private String reply_user_name;
    private String reply_user_id;
    private String reply_user_head_url;
    /**
     * Transient, so serialization leaves it out; it stays null until a caller calls
     * setFormatContent.
     */
    private transient SpannableStringBuilder formatContent;

    public long getReply_comment_id() {
        return reply_comment_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public String getReply_user_head_url() {
        return reply_user_head_url;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
}
