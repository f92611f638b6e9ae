/*
 * Holds one moment: its id, author id and name, text, hot and top flags, the users it mentions, a
 * search keyword, and a formatted text that callers build and store.
 */
package com.jalvidor.base.ui.moment.entity;

import android.text.SpannableStringBuilder;
import java.util.ArrayList;

public class MomentEn {
    public long id;
    public String user_id;
    public String user_name;
    private String content;
    private boolean hot;
    private boolean top;
    private ArrayList<MentionUser> notifyList;
    /** The search word to highlight, set by a search screen. */
    public String keyword;
    /**
     * Transient, so serialization leaves it out. setContent does not touch it, so after changing
     * content the caller has to rebuild it.
     */
    private transient SpannableStringBuilder formatContent;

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

    public ArrayList<MentionUser> getNotifyList() {
        return notifyList;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
}
