/*
 * Builds a horizontal row of a play button, the current time, a seek bar, the total time, and
 * full-screen and menu buttons, and forwards clicks and drags to an IVideoControlBarCallback. The
 * host feeds playback in through setProgress, setProgressMax, setSecondaryProgress, the two time
 * texts and setPlayBtnState. setProgress also raises hasWatchPosition, the furthest position
 * reached, and reports each increase; when progressDrag is false, a user drag past that position
 * is pulled back to it. The tracking flag, set from the start to the end of a touch, keeps
 * playback updates from moving the thumb under the finger.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * The bar under a video: play/pause, times, the seek bar (limited to the furthest position watched
 * when dragging is not allowed), full screen and the chapter menu.
 */
public class VideoViewControlBarView extends LinearLayout {
    public interface IVideoControlBarCallback {
        void onStartTrack();

        void onProgressTrack(int progress);

        void onStopTrack(int progress);

        void onPlayBtnClick();

        void onScreenChangeClick();

        void onMenuClick();

        /** The furthest position watched grew. */
        void onUpdateHasWatchPosition(int position);
    }

    private final Button play;
    private final TextView currentTime;
    private final TextView totalTime;
    private final SeekBar seekBar;
    private final Button screen;
    private IVideoControlBarCallback callback;
    /**
     * Default true: drags are not limited until setProgressDrag(false) is called.
     */
    private boolean progressDrag = true;
    private boolean tracking;
    private int hasWatchPosition;

    public VideoViewControlBarView(Context context) {
        super(context);
        play = new Button(context);
        play.setId(R.id.bar_play);
        play.setText(R.string.browser_play);
        currentTime = new TextView(context);
        currentTime.setId(R.id.bar_current_time);
        seekBar = new SeekBar(context);
        seekBar.setId(R.id.bar_seek);
        totalTime = new TextView(context);
        totalTime.setId(R.id.bar_total_time);
        screen = new Button(context);
        screen.setId(R.id.bar_full_screen);
        screen.setText(R.string.browser_full_screen);
        Button menu = new Button(context);
        menu.setId(R.id.bar_menu);
        menu.setText(R.string.browser_menu);
        addView(play);
        addView(currentTime);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(totalTime);
        addView(screen);
        addView(menu);
        play.setOnClickListener(v -> { if (callback != null) callback.onPlayBtnClick(); });
        screen.setOnClickListener(v -> { if (callback != null) callback.onScreenChangeClick(); });
        menu.setOnClickListener(v -> { if (callback != null) callback.onMenuClick(); });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Changes made from code, such as those from setProgress, are not user drags and
                // report nothing.
                if (!fromUser) {
                    return;
                }
                // With a watched position of 30000, a drag to 45000 puts the thumb back at 30000
                // and reports 30000; the setProgress call here comes back with fromUser false and
                // returns early.
                if (!progressDrag && progress > hasWatchPosition) {
                    bar.setProgress(hasWatchPosition);
                    progress = hasWatchPosition;
                }
                if (callback != null) callback.onProgressTrack(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
                if (callback != null) callback.onStartTrack();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // Reports the thumb's final value, which is already clamped above.
                if (callback != null) callback.onStopTrack(bar.getProgress());
            }
        });
    }

    public void setIVideoControlBarCallback(IVideoControlBarCallback callback) {
        this.callback = callback;
    }

    /** The screen orientation (Configuration.ORIENTATION_*): in landscape the button leaves full screen. */
    @Override
    public void setOrientation(int orientation) {
        // screen is still null if this runs during the superclass constructor, so the check keeps
        // such a call from failing.
        if (screen != null) {
            screen.setText(orientation == Configuration.ORIENTATION_LANDSCAPE ? R.string.browser_exit_full_screen : R.string.browser_full_screen);
        }
    }

    public void setProgressDrag(boolean drag) {
        progressDrag = drag;
    }

    /** The play position (ms); it also moves the furthest position watched on. */
    public void setProgress(int progress) {
        // Skipped while tracking so the thumb stays where the finger holds it; the watched
        // position below still advances.
        if (!tracking) {
            seekBar.setProgress(progress);
        }
        // The watched position only grows: after 10000, a 12000 tick raises it and reports 12000,
        // while a seek back to 5000 changes nothing.
        if (progress > hasWatchPosition) {
            hasWatchPosition = progress;
            if (callback != null) callback.onUpdateHasWatchPosition(progress);
        }
    }

    public void setHasWatchPosition(int position) {
        // Sets the value directly; it can lower it and sends no callback.
        hasWatchPosition = position;
    }

    public int getHasWatchPosition() {
        return hasWatchPosition;
    }

    public void setPlayClickEnable(boolean enable) {
        play.setEnabled(enable);
    }

    public void setCurrentTime(String time) {
        currentTime.setText(time);
    }

    public void setTotalTime(String time) {
        totalTime.setText(time);
    }

    public void setProgressMax(long max) {
        // Narrowed to int to fit SeekBar.
        seekBar.setMax((int) max);
    }

    public void setSecondaryProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    public void setPlayBtnState(ElnVideoView.PlayState state) {
        // Shows pause only while PLAYING; every other state offers play.
        play.setText(state == ElnVideoView.PlayState.PLAYING ? R.string.browser_pause : R.string.browser_play);
    }
}
