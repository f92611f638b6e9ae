package com.jalvidor.base.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvidor.base.view.gesture.listener.GestureEventListener;
import com.jalvidor.base.view.gesture.listener.GesturePasswordListener;
import com.jalvidor.base.view.gesture.listener.GestureTimeoutListener;

/**
 * A 3x3 gesture lock: the finger joins nodes 0..8 (row by row); lifting it ends the gesture, which
 * is handed on as the digits of the joined nodes, e.g. "01258". In password setting mode the
 * pattern is drawn twice and goes to the GesturePasswordListener instead.
 */
public class GestureLockViewGroup extends View {
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder pattern = new StringBuilder();
    private GestureEventListener gestureEventListener;
    private int tries;
    private GesturePasswordListener passwordListener;
    private boolean settingMode;
    /** The lines between the joined nodes are drawn (the user's "show gesture path" setting). */
    private boolean showPath = true;
    private String firstInput;
    /** With the retry limit on, gestures after this many tries are not handed on (-1: none is). */
    private int retryTimes = -1;
    private boolean retryTimeLimit;
    private GestureTimeoutListener timeoutListener;
    private long timeoutMillis;
    private final Runnable timeout = () -> {
        clearGesture();
        timeoutListener.onTimeout();
    };

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        nodePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setStrokeWidth(8f);
    }

    public void setGestureEventListener(GestureEventListener listener) {
        gestureEventListener = listener;
    }

    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
        invalidate();
    }

    public void setGesturePasswordSettingListener(GesturePasswordListener listener) {
        passwordListener = listener;
    }

    /** Starts setting a password from its first drawing. */
    public void startPasswordSetting() {
        settingMode = true;
        firstInput = null;
    }

    public void setInPasswordSettingMode(boolean inSettingMode) {
        settingMode = inSettingMode;
        firstInput = null;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setRetryTimeLimit(boolean retryTimeLimit) {
        this.retryTimeLimit = retryTimeLimit;
    }

    /** A gesture begun and not finished within seconds is dropped and the listener told. */
    public void setTimeout(int seconds, GestureTimeoutListener listener) {
        timeoutMillis = seconds * 1000L;
        timeoutListener = listener;
    }

    /** The finished pattern in setting mode: the first drawing, then the one that must match it. */
    private void onPasswordInput(String input) {
        if (firstInput == null) {
            if (passwordListener.onFirstInputComplete(input.length())) {
                firstInput = input;
            }
            clearGesture();
        } else if (firstInput.equals(input)) {
            passwordListener.onPasswordSetComplete(input);
        } else {
            passwordListener.onInputMismatch();
        }
    }

    public void clearGesture() {
        pattern.setLength(0);
        invalidate();
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int node) {
        return cell() * (node % 3 + 0.5f);
    }

    private float centerY(int node) {
        return cell() * (node / 3 + 0.5f);
    }

    /** The node under (x, y), or -1 when the point is outside every node's circle. */
    private int nodeAt(float x, float y) {
        float radius = cell() / 3f;
        for (int node = 0; node < 9; node++) {
            float dx = x - centerX(node);
            float dy = y - centerY(node);
            if (dx * dx + dy * dy <= radius * radius) {
                return node;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearGesture();
                if (timeoutListener != null) {
                    postDelayed(timeout, timeoutMillis);
                }
                // fall through: the first node is the one touched
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(event.getX(), event.getY());
                if (node >= 0 && pattern.indexOf(String.valueOf(node)) < 0) {
                    pattern.append(node);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(timeout);
                if (pattern.length() > 0 && settingMode && passwordListener != null) {
                    onPasswordInput(pattern.toString());
                } else if (pattern.length() > 0 && retryTimeLimit && tries >= retryTimes) {
                    clearGesture();
                } else if (pattern.length() > 0 && gestureEventListener != null) {
                    tries++;
                    gestureEventListener.onGestureEvent(false, tries, pattern.toString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() / 6f;
        for (int node = 0; node < 9; node++) {
            nodePaint.setAlpha(pattern.indexOf(String.valueOf(node)) >= 0 ? 255 : 90);
            canvas.drawCircle(centerX(node), centerY(node), radius, nodePaint);
        }
        for (int i = 1; showPath && i < pattern.length(); i++) {
            int a = pattern.charAt(i - 1) - '0';
            int b = pattern.charAt(i) - '0';
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
        }
    }
}
