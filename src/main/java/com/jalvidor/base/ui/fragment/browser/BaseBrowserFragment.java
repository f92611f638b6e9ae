package com.jalvidor.base.ui.fragment.browser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.base.common.util.UserPrefs;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.core.AppRuntime;

/**
 * Base of the course browser's pages (a web page or a video): a title bar, the content the subclass
 * makes and its control bar under it. The host activity is the fragment's {@link BrowserDelegate}:
 * it hands out the node to show and hears progress, completion and the bars' requests.
 */
public abstract class BaseBrowserFragment<T extends BaseBrowserFragment.BrowserDelegate> extends Fragment {
    /** The browser's host. */
    public interface BrowserDelegate {
        /** The node shown now. */
        BrowserEvent queryData();

        /** The break exercise shown now, or null. */
        BrowserEvent queryBreakData();

        /** The seconds studied of the node so far. */
        void onProgress(int progress);

        /** Shows a first-use guide over the page (the image for landscape, for portrait). */
        void showMaskLayerView(int landscapeRes, int portraitRes);

        /** The node is studied to the end; record is false when study time is not recorded. */
        void onCourseFinished(boolean record);

        /** Full screen on or off; autoHide: the bars go away again after a while. */
        void onFullScreen(boolean fullScreen, boolean autoHide);

        /** Turns the screen between portrait and landscape. */
        void onChangeScreenConfiguration();

        /** Opens the chapter menu. */
        void onOpenMenu();

        /** Shows a break exercise of a video. */
        void onBreakExcise(BrowserEvent event);

        /** Closes the break exercise shown. */
        void onShutDownBreak(BrowserEvent event);
    }

    protected T mDelegate;
    protected Activity mActivity;
    protected AppRuntime2 appRuntime;
    protected String courseId;
    protected String planId;
    protected String solutionId;
    private View titleBar;
    private TextView titleView;
    private View shareView;
    private View controlBar;
    private boolean fullScreen;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mDelegate = (T) context;
        appRuntime = (AppRuntime2) AppRuntime.current();
        BrowserEvent event = mDelegate.queryData();
        if (event != null) {
            courseId = event.courseId;
            planId = event.planId;
            solutionId = event.solutionId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_browser_base, container, false);
        titleBar = root.findViewById(R.id.browser_titlebar);
        titleView = root.findViewById(R.id.browser_title);
        shareView = root.findViewById(R.id.browser_share);
        root.findViewById(R.id.browser_back).setOnClickListener(v -> mActivity.onBackPressed());
        ((ViewGroup) root.findViewById(R.id.browser_content)).addView(onCreateContentView(inflater, container, savedInstanceState));
        controlBar = onCreateControlBarView(inflater, container, savedInstanceState);
        if (controlBar != null) {
            if (controlBar.getParent() != null) {
                ((ViewGroup) controlBar.getParent()).removeView(controlBar);
            }
            ((ViewGroup) root.findViewById(R.id.browser_control_bar)).addView(controlBar);
        }
        return root;
    }

    /** The page itself. */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** The bar under the page (kept by the subclass and reused), or null. */
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Whether the page may be shared: the title bar's share button shows then. */
    public void setShareState(boolean shareState) {
        shareView.setVisibility(shareState ? View.VISIBLE : View.GONE);
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    /** The host turns full screen on or off. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        showFullScreen(fullScreen);
    }

    /** What a tap asks for: full screen when the bars show, the bars when in full screen. */
    public boolean needFullScreen() {
        return !fullScreen;
    }

    /** Hides (true) or shows the title bar and the control bar. */
    public void showFullScreen(boolean isShow) {
        titleBar.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (controlBar != null) {
            controlBar.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isFirstUse() {
        return UserPrefs.getInstance().getBoolean(getFirstUseKey(), true);
    }

    public void setFirstUseFalse() {
        UserPrefs.getInstance().putBoolean(getFirstUseKey(), false).commit();
    }

    /** The setting that remembers the first-use guide was shown. */
    protected abstract String getFirstUseKey();

    /** Whether the page is on screen now. */
    public boolean isActive() {
        return isAdded() && isResumed();
    }

    /** Back was pressed: true when the page took it. */
    public boolean onBackPressed() {
        return false;
    }

    /** The host recorded the node's completion (isPass: it passed). */
    public void notifyCourseFinish(boolean isPass) {
    }

    public abstract void resumeCourse();

    public abstract void pauseCourse();

    /** The host moved to another node (queryData answers the new one). */
    public abstract void refreshView();

    public abstract boolean hasRead();

    public abstract boolean needCheckRead();

    /** 1: online address, 2: a downloaded file. */
    public int getUrlType() {
        return mDelegate.queryData().urlType;
    }
}
