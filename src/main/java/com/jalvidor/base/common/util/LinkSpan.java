package com.jalvidor.base.common.util;

import android.view.View;
import android.text.style.ClickableSpan;

/**
 * A tappable piece of text (a topic, a user name) that hands its url to a listener.
 */
public class LinkSpan extends ClickableSpan {
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private final String url;
    private final OnLinkClickListener listener;

    public LinkSpan(String url, OnLinkClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(url);
        }
    }
}
