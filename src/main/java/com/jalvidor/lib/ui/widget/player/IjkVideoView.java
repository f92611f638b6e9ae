/*
 * Wraps a MediaPlayer and a SurfaceView in one widget: setVideoPath throws away any previous
 * player, creates a new one, routes its callbacks to the listeners held in fields and prepares it
 * asynchronously. Because preparation finishes later, calls to start and seekTo made before it are
 * remembered in fields and applied in the prepared callback. The surface callback attaches or
 * detaches the display as the surface appears or goes away, so player and surface can be created
 * in either order. The listener setters only store references, which the callbacks read when they
 * fire, so they apply to the current player too.
 */
package com.jalvidor.lib.ui.widget.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The video player widget. The app's ijkplayer build (a native video SDK) is not rebuilt here:
 * this plain stand-in plays through the platform's MediaPlayer into a SurfaceView, with the same
 * calls (setVideoPath, start, pause, seekTo, positions, listeners).
 */
public class IjkVideoView extends FrameLayout {
    private final SurfaceView surfaceView;
    private MediaPlayer player;
    /**
     * True only between the prepared callback and an error or release; start, pause, seekTo and
     * the position queries check it before touching the player.
     */
    private boolean prepared;
    private boolean startWhenPrepared;
    /**
     * Milliseconds to seek to once prepared; 0 means no pending seek, so a pending seek to the
     * very start is not replayed.
     */
    private int seekWhenPrepared;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnBufferingUpdateListener onBuffering;
    private MediaPlayer.OnVideoSizeChangedListener onSize;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public IRenderView getRenderView() {
        // Each call returns a new lambda, all of them returning the same SurfaceView.
        return () -> surfaceView;
    }

    /** Opens a file path or URL and prepares it; start() may be called before it is ready. */
    public void setVideoPath(String path) {
        // Releasing first also clears the pending start and seek, so a start() made before this
        // call does not carry over to the new video.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // The pending seek is issued before the listener and the start, so seekTo(5000) then
            // start() before preparation plays from 5 s.
            if (seekWhenPrepared > 0) {
                mp.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            if (onPrepared != null) {
                onPrepared.onPrepared(mp);
            }
            if (startWhenPrepared) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) {
                onCompletion.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            // Clearing the flag makes later start calls queue instead of reaching a player in the
            // error state; returning false when no listener handles the error lets MediaPlayer go
            // on to call the completion listener.
            prepared = false;
            return onError != null && onError.onError(mp, what, extra);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBuffering != null) {
                onBuffering.onBufferingUpdate(mp, percent);
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (onSize != null) {
                onSize.onVideoSizeChanged(mp, w, h);
            }
        });
        try {
            player.setDataSource(path);
            // The display is set here only if the surface already exists; otherwise surfaceCreated
            // sets it later.
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                player.setDisplay(surfaceView.getHolder());
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Failures to open the source or begin preparing reach the same error listener with
            // fixed codes, and the view stays unprepared.
            if (onError != null) {
                onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        } else {
            // Queued until the prepared callback, which starts playback after the prepared
            // listener has run.
            startWhenPrepared = true;
        }
    }

    public void pause() {
        // Also cancels a start still waiting for preparation.
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        } else {
            seekWhenPrepared = ms;
        }
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        onSize = l;
    }
}
