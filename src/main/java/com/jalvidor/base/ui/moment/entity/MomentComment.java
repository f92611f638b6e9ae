package com.jalvidor.base.ui.moment.entity;

public class MomentComment {
    private java.util.ArrayList<MentionUser> notifyList;
    private String content;
    private long replyCommentId;
    private String reply_comment_author_id;
    private String replay_comment_author_name;
    private String replay_comment_content;
    private String replay_comment_replay_author_id;
    private String replay_comment_replay_author_name;
    private transient android.text.SpannableStringBuilder formatContent;
    private transient android.text.SpannableStringBuilder relyCommentFormatContent;

    public java.util.ArrayList<MentionUser> getNotifyList() {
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

    public android.text.SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(android.text.SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public android.text.SpannableStringBuilder getRelyCommentFormatContent() {
        return relyCommentFormatContent;
    }

    public void setRelyCommentFormatContent(android.text.SpannableStringBuilder relyCommentFormatContent) {
        this.relyCommentFormatContent = relyCommentFormatContent;
    }
}
