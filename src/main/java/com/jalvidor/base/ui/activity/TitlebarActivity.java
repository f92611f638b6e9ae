package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.lib.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * Base of the app's screens: a title bar (item 0 the bar, 1 the left button, 2 the right button)
 * above the content, the runtime, and hooks that run inside onCreate and onSaveInstanceState.
 */
public class TitlebarActivity extends FragmentActivity {
    private static final List<Activity> OPEN = new ArrayList<>();

    protected Context context;
    protected FragmentManager fragmentManager;
    protected AppRuntime2 managerRegistry;
    protected boolean destroyed;
    protected View titlebarLayout;
    protected View titlebarShadow;
    /** Over the content (after setContentView); its alpha dims the screen. */
    protected View nightMaskView;
    /** An image button at the right of the title bar, hidden until a screen shows it. */
    protected ImageView mTitlebarImage;
    private boolean contentFill;
    private TextView titleView;
    private final TextView[] items = new TextView[3];
    private final TitlebarClickListener[] listeners = new TitlebarClickListener[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN.add(this);
        context = this;
        fragmentManager = getSupportFragmentManager();
        managerRegistry = (AppRuntime2) BaseApplication.getInstance().getAppRuntime();
        if (savedInstanceState != null) {
            onRestoreData(savedInstanceState);
        }
        onResolveIntent(getIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveData(outState);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        OPEN.remove(this);
        super.onDestroy();
    }

    protected void onResolveIntent(Intent intent) {
    }

    protected void onRestoreData(Bundle data) {
    }

    protected void onSaveData(Bundle outState) {
    }

    /** The content below the title bar. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(contentFill ? R.layout.titlebar_activity_fill : R.layout.titlebar_activity);
        titlebarLayout = findViewById(R.id.titlebar_layout);
        titlebarShadow = findViewById(R.id.titlebar_shadow);
        mTitlebarImage = findViewById(R.id.titlebar_image);
        titleView = findViewById(R.id.titlebar_title);
        items[0] = titleView;
        items[1] = findViewById(R.id.titlebar_left);
        items[2] = findViewById(R.id.titlebar_right);
        if (customTitlebarRes != 0) {
            // a custom bar replaces the standard one; it has titlebar_left, title and titlebar_right
            ((ViewGroup) titlebarLayout).removeAllViews();
            getLayoutInflater().inflate(customTitlebarRes, (ViewGroup) titlebarLayout, true);
            titleView = findViewById(R.id.title);
            items[0] = titleView;
            items[1] = findViewById(R.id.titlebar_left);
            items[2] = findViewById(R.id.titlebar_right);
        }
        for (int i = 1; i < 3; i++) {
            final int index = i;
            items[i].setOnClickListener(v -> onTitlebarClick(index, v));
        }
        FrameLayout content = findViewById(R.id.titlebar_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        titleView.setText(getTitle());
        fixTransparentStatusBar(content);
        // a black layer over the content; a screen darkens itself at night by raising its alpha
        nightMaskView = new View(this);
        nightMaskView.setBackgroundColor(Color.BLACK);
        nightMaskView.setAlpha(0f);
        content.addView(nightMaskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Called before setContentView: the content fills the whole screen and the title bar lies over it. */
    protected void setContentFill() {
        contentFill = true;
    }

    private int customTitlebarRes;
    private ProgressDialog progressDialog;

    /** The title bar of the next setContentView is this layout instead of the standard one. */
    public void setCustomTitleBar(int layoutResID) {
        customTitlebarRes = layoutResID;
    }

    /** The content below the title bar shows (again). */
    public void showContentLayout() {
        findViewById(R.id.titlebar_content).setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        showProgress(null);
    }

    /** A modal progress dialog with this message, until dismissProgress. */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The system is in night (dark) mode. */
    protected boolean isNight() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public void setContentViewNoTitlebar(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /** For screens that draw under the status bar; the title bar stays as it is by default. */
    protected void fixTransparentStatusBar(View presetPadding) {
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void onTitlebarClick(int index, View view) {
        TitlebarClickListener listener = listeners[index];
        if ((listener == null || !listener.onFeedbackClick(view)) && index == 1) {
            finish();
        }
    }

    public void setTitlebarVisibility(int index, int visibility) {
        (index == 0 ? titlebarLayout : items[index]).setVisibility(visibility);
    }

    public void setTitlebarText(int index, String text) {
        items[index].setText(text);
    }

    public void setTitlebarText(int index, int resId) {
        items[index].setText(resId);
    }

    public void setTitlebarTextColor(int index, int color) {
        items[index].setTextColor(color);
    }

    public void setTitlebarTextColorStateList(int index, int colorRes) {
        items[index].setTextColor(getResources().getColorStateList(colorRes, getTheme()));
    }

    public void setTitlebarTextSize(int index, float sp) {
        items[index].setTextSize(sp);
    }

    public void setTitlebarTextEnabled(int index, boolean enabled) {
        items[index].setEnabled(enabled);
    }

    /** showText 1 shows the item's text, 0 its drawable. */
    public void setTitlebarShowTextOrDrawable(int index, int showText) {
        TextView item = items[index];
        if (showText == 1) {
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            item.setText("");
        }
    }

    public void setTitlebarDrawable(int index, int leftRes, int rightRes) {
        items[index].setText("");
        items[index].setCompoundDrawablesWithIntrinsicBounds(leftRes, 0, rightRes, 0);
    }

    public void setTitlebarClickListener(int index, TitlebarClickListener listener) {
        listeners[index] = listener;
    }

    private long lastClickTime;

    /** true when this click comes within half a second of the previous one (a double tap). */
    protected boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime > 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** Closes every open screen of the app. */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(OPEN)) {
            activity.finish();
        }
    }
}
