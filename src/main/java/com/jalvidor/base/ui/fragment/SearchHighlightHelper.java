package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * Search results: a text with the searched word coloured.
 */
public final class SearchHighlightHelper {
    private SearchHighlightHelper() {
    }

    /** text with each occurrence of key in the colour colorRes. */
    public static CharSequence highlightText(Context context, String text, String key, int colorRes) {
        SpannableString result = new SpannableString(text);
        if (key == null || key.isEmpty()) {
            return result;
        }
        int color = context.getResources().getColor(colorRes);
        for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
            result.setSpan(new ForegroundColorSpan(color), i, i + key.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
