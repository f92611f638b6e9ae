/*
 * Builds a vertical layout: on top, a horizontal row holding a menu button, a disabled seek bar
 * for study progress, a text, and refresh and full-screen buttons; below it, a show button that
 * starts hidden. Each click is forwarded to the ControlBarCallback when one is set, and the host
 * pushes progress in through setSeekBarMax, setSeekBarProgress and setText. setBarVisible swaps
 * the row and the show button, and setOrientation only relabels the full-screen button.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * The bar under a course page: chapter menu, study progress (seek bar and text), refresh and full
 * screen. While hidden, a small button brings it back.
 */
public class H5ControlBarView extends LinearLayout {
    public interface ControlBarCallback {
        void onMenuClick();

        void onFullScreenClick();

        void onRefreshClick();

        void onShowBar();
    }

    private final LinearLayout bar;
    private final SeekBar seekBar;
    private final TextView text;
    private final Button fullScreen;
    private final Button show;
    private ControlBarCallback callback;

    public H5ControlBarView(Context context) {
        super(context);
        // The super call is needed: the override below only relabels fullScreen, which is still
        // null here, so an unqualified call would throw and the layout would stay horizontal.
        super.setOrientation(VERTICAL);
        bar = new LinearLayout(context);
        Button menu = button(context, R.id.bar_menu, R.string.browser_menu);
        seekBar = new SeekBar(context);
        seekBar.setId(R.id.bar_seek);
        seekBar.setEnabled(false);  // study progress is shown, not chosen
        text = new TextView(context);
        text.setId(R.id.bar_text);
        Button refresh = button(context, R.id.bar_refresh, R.string.browser_refresh);
        fullScreen = button(context, R.id.bar_full_screen, R.string.browser_full_screen);
        bar.addView(menu);
        // Width 0 with weight 1 lets the seek bar take whatever width the buttons and the text
        // leave.
        bar.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(text);
        bar.addView(refresh);
        bar.addView(fullScreen);
        // Reuses the menu label; its click asks the host to show the bar again.
        show = button(context, R.id.bar_show, R.string.browser_menu);
        show.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(show);
        menu.setOnClickListener(v -> { if (callback != null) callback.onMenuClick(); });
        refresh.setOnClickListener(v -> { if (callback != null) callback.onRefreshClick(); });
        fullScreen.setOnClickListener(v -> { if (callback != null) callback.onFullScreenClick(); });
        show.setOnClickListener(v -> { if (callback != null) callback.onShowBar(); });
    }

    private static Button button(Context context, int id, int text) {
        Button b = new Button(context);
        b.setId(id);
        b.setText(text);
        return b;
    }

    public void setControlBarCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    public void setSeekBarMax(int max) {
        seekBar.setMax(max);
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setText(String value) {
        text.setText(value);
    }

    /** The screen orientation (Configuration.ORIENTATION_*): in landscape the button leaves full screen. */
    @Override
    public void setOrientation(int orientation) {
        // This override replaces LinearLayout's own orientation handling, so a call here never
        // changes the layout direction.
        fullScreen.setText(orientation == Configuration.ORIENTATION_LANDSCAPE ? R.string.browser_exit_full_screen : R.string.browser_full_screen);
    }

    public void setBarVisible(boolean visible) {
        // After this, exactly one of the row and the show button is visible.
        bar.setVisibility(visible ? VISIBLE : GONE);
        show.setVisibility(visible ? GONE : VISIBLE);
    }
}
