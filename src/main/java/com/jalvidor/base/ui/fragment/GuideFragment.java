package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.GuideAdActivity;

/**
 * The guide shown on the first start of a version; its button asks the splash to go on.
 */
public class GuideFragment extends BaseListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_fragment, container, false);
        view.findViewById(R.id.guide_start).setOnClickListener(
                v -> ((GuideAdActivity) getActivity()).exitAct(false));
        return view;
    }
}
