package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A part of the course screen shown as one text, filled from the host activity, which implements
 * the part's callback.
 */
abstract class CourseTextFragment<C> extends Fragment {
    private final Class<C> callbackType;
    protected C callback;
    protected TextView textView;

    CourseTextFragment(Class<C> callbackType) {
        this.callbackType = callbackType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = callbackType.cast(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getContext());
        refresh();
        return textView;
    }

    /** Fills the text again from the host, once both the view and the host are there. */
    public void refresh() {
        if (textView != null && callback != null) {
            fill();
        }
    }

    protected abstract void fill();
}
