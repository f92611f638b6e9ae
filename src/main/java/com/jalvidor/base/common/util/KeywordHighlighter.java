/*
 * Adds a foreground colour span over each case-sensitive match of the keyword. It changes the
 * given SpannableString in place and returns that same object.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jalvidor.base.R;

/**
 * Colours each occurrence of a search word in a text, keeping the text's other spans.
 */
public final class KeywordHighlighter {
    private KeywordHighlighter() {
    }

    public static SpannableString highlight(Context context, SpannableString text, String keyword) {
        // This early return is required: an empty keyword matches at every index and advances by
        // zero, so the loop would never end.
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        int color = context.getResources().getColor(R.color.keyword_highlight);
        String plain = text.toString();
        // Each search resumes at the end of the last match, so matches never overlap. For example,
        // in "aaaa" the keyword "aa" is coloured at 0 and 2, not at 1.
        for (int i = plain.indexOf(keyword); i >= 0; i = plain.indexOf(keyword, i + keyword.length())) {
            text.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
