package com.jalvidor.base.ui.course.ui;

/** What an {@link ElnVideoView} reports while it plays. */
public interface VideoViewCallback {
    void onError(String nodeId, int what, int extra);

    void onCompletion(String nodeId);

    /** The position and length, in ms, while playing. */
    void onProgressTime(String nodeId, int progress, int duration);

    void onTapUp();

    void onRetryClick();

    void onUpdatePlayProgress(int position);

    void onUpdateMaxLength(long maxLength);

    void onInfoSize(int width, int height);

    void onUpdateBuffering(int progress);

    void onUpdatePlayState(ElnVideoView.PlayState state);

    /** The player lost its source (after an error) and the course must be loaded again. */
    void onReload();
}
