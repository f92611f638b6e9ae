package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Base of the fragments whose view is one layout (getLayoutId), kept in rootView.
 */
public abstract class BaseFragment extends BaseListFragment {
    protected View rootView;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /** Opens a QR-code scanner app, when one is installed. */
    protected void startScan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtil.showToast(mActivity, R.string.no_scanner);
        }
    }
}
