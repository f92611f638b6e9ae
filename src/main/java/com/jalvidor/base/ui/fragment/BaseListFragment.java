package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.lib.base.BaseApplication;

/**
 * Base of the app's fragments: the runtime, and a first go at the back key.
 */
public class BaseListFragment extends Fragment {
    protected AppRuntime2 appRuntime = (AppRuntime2) BaseApplication.getInstance().getAppRuntime();
    /** The activity the fragment is attached to. */
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFixTransparentStatusBar()) {
            fixTransparentStatusBar(view);
        }
    }

    /** True for a fragment that draws under a transparent status bar. */
    protected boolean isFixTransparentStatusBar() {
        return false;
    }

    /** Makes room for the status bar in the fragment's view (when isFixTransparentStatusBar). */
    protected void fixTransparentStatusBar(View rootView) {
    }

    /** True when the fragment took the back key. */
    public boolean onBackPressed() {
        return false;
    }
}
