/*
 * Holds one comment on a moment: its text, the users it mentions, and the comment it replies to,
 * with that comment's author, text and that comment's own reply author. The two transient fields
 * hold formatted versions of the comment and of the replied-to text, which callers build and store
 * through the setters.
 */
package com.jalvidor.base.ui.moment.entity;

import android.text.SpannableStringBuilder;
import java.util.ArrayList;

public class MomentComment {
    /**
     * The getter returns this list itself, not a copy, so edits made through it change this
     * comment.
     */
    private ArrayList<MentionUser> notifyList;
    private String content;
    private long replyCommentId;
    private String reply_comment_author_id;
    private String replay_comment_author_name;
    private String replay_comment_content;
    private String replay_comment_replay_author_id;
    private String replay_comment_replay_author_name;
    /**
     * Transient, like relyCommentFormatContent below, so neither field is carried by
     * serialization; both stay null until their setters are called.
     */
    private transient SpannableStringBuilder formatContent;
    private transient SpannableStringBuilder relyCommentFormatContent;

    public ArrayList<MentionUser> getNotifyList() {
        return notifyList;
    }

    public String getContent() {
        return content;
    }

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public String getReply_comment_author_id() {
        return reply_comment_author_id;
    }

    public String getReplay_comment_author_name() {
        return replay_comment_author_name;
    }

    public String getReplay_comment_content() {
        return replay_comment_content;
    }

    public String getReplay_comment_replay_author_id() {
        return replay_comment_replay_author_id;
    }

    public String getReplay_comment_replay_author_name() {
        return replay_comment_replay_author_name;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public SpannableStringBuilder getRelyCommentFormatContent() {
        return relyCommentFormatContent;
    }

    public void setRelyCommentFormatContent(SpannableStringBuilder relyCommentFormatContent) {
        this.relyCommentFormatContent = relyCommentFormatContent;
    }
}
