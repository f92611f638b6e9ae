package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with a dark outline, readable over the map's pictures.
 */
public class StrokeTextView extends TextView {
    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShadowLayer(3f, 0f, 0f, 0xFF4A3520);
    }
}
