package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Adds its rows to a LinearLayout that already exists in the enclosing view. */
public class LinearLayoutViewVu extends LayoutGroupVu {
    private int mLayoutId;

    public LinearLayoutViewVu(int linearLayoutId) {
        mLayoutId = linearLayoutId;
    }

    @Override
    protected ViewGroup getContainer(LayoutInflater inflater, ViewGroup parent, View view) {
        return (ViewGroup) view.findViewById(mLayoutId);
    }
}
