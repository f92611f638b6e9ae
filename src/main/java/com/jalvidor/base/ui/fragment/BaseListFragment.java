package com.jalvidor.base.ui.fragment;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.base.AppRuntime2;
import com.jalvidor.lib.base.BaseApplication;

/**
 * Base of the app's fragments: the runtime, and a first go at the back key.
 */
public class BaseListFragment extends Fragment {
    protected AppRuntime2 appRuntime = (AppRuntime2) BaseApplication.getInstance().getAppRuntime();

    /** True when the fragment took the back key. */
    public boolean onBackPressed() {
        return false;
    }
}
