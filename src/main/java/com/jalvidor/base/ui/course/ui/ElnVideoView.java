/*
 * Wraps an IjkVideoView in a frame with a hidden retry button and turns the player's listener
 * events into VideoViewCallback calls; where a call takes a first string argument, it receives the
 * last uri given to setVideoURI. Callers set the source with setVideoURI and then call start,
 * which posts a main-thread ticker that reports the position every 500 ms until pause, completion,
 * an error or release removes it. The PlayState field changes only through setState, which also
 * reports each change. A seek-bar drag runs startTrack, trackTo and stopTrack in that order: ticks
 * stay silent during the drag, and the final seek is clamped when dragging is limited.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalvidor.base.R;
import com.jalvidor.lib.ui.widget.player.IjkVideoView;

/**
 * A course video (or audio) player: the player widget (id video_view) with a retry button after an
 * error. While playing it reports the position twice a second; a tap is reported as onTapUp.
 */
public class ElnVideoView extends FrameLayout {
    public enum PlayState { IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, ERROR }

    /**
     * 500 ms between reports gives two reports per second while playing.
     */
    private static final int TICK_MS = 500;

    private final IjkVideoView video;
    private final Button retry;
    /**
     * Bound to the main looper, so the ticker and the callbacks it makes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoViewCallback callback;
    private String uri;
    private PlayState state = PlayState.IDLE;
    /**
     * True lets stopTrack seek anywhere; false caps the seek at hasWatchPosition.
     */
    private boolean progressDrag = true;
    /**
     * Set between startTrack and stopTrack; while it is set, ticks report nothing, so playback
     * does not pull the shown position away from the finger.
     */
    private boolean tracking;
    private int hasWatchPosition;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (video.isPlaying() && !tracking && callback != null) {
                int position = video.getCurrentPosition();
                callback.onUpdatePlayProgress(position);
                callback.onProgressTime(uri, position, video.getDuration());
            }
            // Reposts even when nothing was reported, so the loop keeps running until
            // removeCallbacks in pause, completion, error or release stops it.
            handler.postDelayed(this, TICK_MS);
        }
    };

    public ElnVideoView(Context context) {
        this(context, null);
    }

    public ElnVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new IjkVideoView(context);
        video.setId(R.id.video_view);
        // Added before the retry button, so the button is drawn above the picture.
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        retry = new Button(context);
        retry.setId(R.id.video_retry);
        retry.setText(R.string.browser_retry);
        retry.setVisibility(GONE);
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retry.setOnClickListener(v -> {
            retry.setVisibility(GONE);
            if (callback != null) callback.onRetryClick();
        });
        setOnClickListener(v -> { if (callback != null) callback.onTapUp(); });
        video.setOnPreparedListener(mp -> { if (callback != null) callback.onUpdateMaxLength(mp.getDuration()); });
        video.setOnCompletionListener(mp -> {
            setState(PlayState.COMPLETED);
            handler.removeCallbacks(ticker);
            if (callback != null) callback.onCompletion(uri);
        });
        video.setOnErrorListener((mp, what, extra) -> {
            setState(PlayState.ERROR);
            handler.removeCallbacks(ticker);
            retry.setVisibility(VISIBLE);
            if (callback != null) callback.onError(uri, what, extra);
            // Returning true marks the error as handled by this listener.
            return true;
        });
        video.setOnBufferingUpdateListener((mp, percent) -> {
            // A percentage of the length in ms: 40 percent of 200000 gives 80000.
            if (callback != null) callback.onUpdateBuffering(video.getDuration() * percent / 100);
        });
        video.setOnVideoSizeChangedListener((mp, w, h) -> { if (callback != null) callback.onInfoSize(w, h); });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setVideoURI(String uri) {
        this.uri = uri;
        retry.setVisibility(GONE);
        setState(PlayState.PREPARING);
        video.setVideoPath(uri);
    }

    public void start() {
        video.start();
        setState(PlayState.PLAYING);
        // Removing first keeps a single ticker chain when start is called twice.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public void pause() {
        video.pause();
        handler.removeCallbacks(ticker);
        // Only a playing or preparing player becomes PAUSED; a completed, failed or idle one keeps
        // its state, so resume will not restart it.
        if (state == PlayState.PLAYING || state == PlayState.PREPARING) {
            setState(PlayState.PAUSED);
        }
    }

    /** Goes on after a pause; after an error the source is gone and the course is loaded again. */
    public void resume() {
        if (state == PlayState.ERROR) {
            if (callback != null) callback.onReload();
        } else if (state == PlayState.PAUSED) {
            start();
        }
    }

    /**
     * Any state except PLAYING leads to start, including COMPLETED and ERROR.
     */
    public void togglePlay() {
        if (state == PlayState.PLAYING) {
            pause();
        } else {
            start();
        }
    }

    public PlayState getPlayState() {
        return state;
    }

    public void seekTo(int ms) {
        video.seekTo(ms);
    }

    /** Audio shows no picture. */
    public void setAudioState(boolean audio) {
        video.getRenderView().getView().setVisibility(audio ? INVISIBLE : VISIBLE);
    }

    public void setProgressDrag(boolean drag) {
        progressDrag = drag;
    }

    public void setHasWatchPosition(int position) {
        hasWatchPosition = position;
    }

    public void startTrack() {
        tracking = true;
    }

    /** While dragging, the position shown follows the finger; playback moves when it is let go. */
    public void trackTo(int position) {
        if (callback != null) callback.onUpdatePlayProgress(position);
    }

    /** Seeks to the dragged position, no further than the furthest watched when dragging is limited. */
    public void stopTrack(int position) {
        tracking = false;
        // With dragging limited, a drag to 45000 against a watched 30000 seeks to 30000; clearing
        // tracking lets the ticks report again.
        seekTo(progressDrag ? position : Math.min(position, hasWatchPosition));
    }

    public boolean onBackPressed() {
        // Returns false, so the back press stays unconsumed.
        pause();
        return false;
    }

    public void release() {
        handler.removeCallbacks(ticker);
        video.release();
        setState(PlayState.IDLE);
    }

    public void reset() {
        release();
        // Cleared, so later callbacks get a null uri until setVideoURI runs again.
        uri = null;
        retry.setVisibility(GONE);
    }

    private void setState(PlayState newState) {
        state = newState;
        // Reports on every call, even when the state does not change.
        if (callback != null) callback.onUpdatePlayState(newState);
    }
}
