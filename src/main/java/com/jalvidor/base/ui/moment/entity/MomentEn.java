package com.jalvidor.base.ui.moment.entity;

public class MomentEn {
    public long id;
    public String user_id;
    public String user_name;
    private String content;
    private boolean hot;
    private boolean top;
    private java.util.ArrayList<MentionUser> notifyList;
    /** The search word to highlight, set by a search screen. */
    public String keyword;
    private transient android.text.SpannableStringBuilder formatContent;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isTop() {
        return top;
    }

    public java.util.ArrayList<MentionUser> getNotifyList() {
        return notifyList;
    }

    public android.text.SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(android.text.SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
}
