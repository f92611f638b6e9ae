package com.jalvidor.base.ui.moment;

import android.text.style.ClickableSpan;
import android.view.View;

import com.jalvidor.base.ui.activity.HomePageActivity;

/**
 * A user's @name in a text: a tap opens that user's home page.
 */
public class UserSpan extends ClickableSpan {
    private final String name;
    private final String id;

    public UserSpan(String name, String id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public void onClick(View widget) {
        HomePageActivity.launch(widget.getContext(), id, name.replace("@", ""), "");
    }
}
