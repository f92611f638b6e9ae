package com.jalvidor.base.common.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.jalvidor.base.ui.moment.entity.MentionUser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the topics (#name#) and mentions (@name) of a text into LinkSpans.
 */
public final class SpanTextBuilder {
    private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");
    private static final Pattern MENTION = Pattern.compile("@[^\\s@:：#]+");

    private SpanTextBuilder() {
    }

    /** The text with each #topic# a link handing the topic's name to listener (plain without one). */
    public static SpannableStringBuilder buildTopics(String text, LinkSpan.OnLinkClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (listener != null) {
            Matcher m = TOPIC.matcher(builder);
            while (m.find()) {
                builder.setSpan(new LinkSpan(m.group(1), listener), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * The same builder with each @name a link handing "@name" to listener (unchanged without one);
     * the name is the whole (longest) name of a mentioned user that follows the @, e.g. "@Bob Li",
     * else the word after it.
     */
    public static SpannableStringBuilder buildMentions(SpannableStringBuilder builder, List<MentionUser> users, LinkSpan.OnLinkClickListener listener) {
        if (listener != null) {
            Matcher m = MENTION.matcher(builder);
            String text = builder.toString();
            int from = 0;
            while (m.find(from)) {
                int end = m.end();
                for (MentionUser user : users) {
                    String name = user.getUserName();
                    if (name != null && m.start() + 1 + name.length() > end && text.startsWith(name, m.start() + 1)) {
                        end = m.start() + 1 + name.length();
                    }
                }
                builder.setSpan(new LinkSpan(text.substring(m.start(), end), listener), m.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end;
            }
        }
        return builder;
    }
}
