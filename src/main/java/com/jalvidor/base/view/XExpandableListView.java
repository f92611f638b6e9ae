package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable-list member of the X list family; its listener hears the same refresh and
 * load-more requests as XListView's.
 */
public class XExpandableListView extends ExpandableListView {
    public interface ExpandListener {
        void onRefresh();

        void onLoadMore();
    }

    public XExpandableListView(Context context) {
        super(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
