package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;

/**
 * One exchange activity of the gold mall, a page of ExchangeActivity: its introduction and dates.
 */
public class ExchangeFragment extends Fragment {
    private static final String ARG_INFO = "exchange_info";

    public static ExchangeFragment newInstance(ExchangeInfoEn info) {
        ExchangeFragment fragment = new ExchangeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INFO, new Gson().toJson(info));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_exchange, container, false);
        ExchangeInfoEn info = new Gson().fromJson(getArguments().getString(ARG_INFO), ExchangeInfoEn.class);
        ((TextView) root.findViewById(R.id.tv_exchange_intro)).setText(info.introduction);
        ((TextView) root.findViewById(R.id.tv_exchange_time)).setText(
                getString(R.string.exchange_time, info.startTime, info.endTime));
        return root;
    }
}
