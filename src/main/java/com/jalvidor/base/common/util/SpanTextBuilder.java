package com.jalvidor.base.common.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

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

    /** The same builder with each @name a link handing "@name" to listener (unchanged without one). */
    public static SpannableStringBuilder buildMentions(SpannableStringBuilder builder, LinkSpan.OnLinkClickListener listener) {
        if (listener != null) {
            Matcher m = MENTION.matcher(builder);
            while (m.find()) {
                builder.setSpan(new LinkSpan(m.group(), listener), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
