package com.jalvidor.lib.ui.widget.player;

import android.view.View;

/** The view a player draws the picture into. */
public interface IRenderView {
    View getView();
}
