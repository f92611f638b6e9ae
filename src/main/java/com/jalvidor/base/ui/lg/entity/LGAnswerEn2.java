/*
 * Holds one answer comment: its type, its text, and the replied-to user's id, name and head image
 * address, all exposed only through getters.
 */
package com.jalvidor.base.ui.lg.entity;

import android.text.SpannableStringBuilder;

public class LGAnswerEn2 {
    private int type;
    private String answer_comment_content;
    private long reply_user_id;
    private String reply_user_name;
    private String reply_user_head_url;
    /**
     * Being transient, this field is skipped by Java serialization and by serializers that skip
     * transient fields; it holds formatted text that a caller builds and stores with the setter.
     */
    private transient SpannableStringBuilder answerCommentFormatContent;

    public int getType() {
        return type;
    }

    public String getAnswer_comment_content() {
        return answer_comment_content;
    }

    public long getReply_user_id() {
        return reply_user_id;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public String getReply_user_head_url() {
        return reply_user_head_url;
    }

    public SpannableStringBuilder getAnswerCommentFormatContent() {
        return answerCommentFormatContent;
    }

    public void setAnswerCommentFormatContent(SpannableStringBuilder answerCommentFormatContent) {
        this.answerCommentFormatContent = answerCommentFormatContent;
    }
}
