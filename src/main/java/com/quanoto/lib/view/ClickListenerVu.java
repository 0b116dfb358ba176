package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates a row layout and makes the whole row run the given click listener. */
public class ClickListenerVu extends ViewVu {
    protected View.OnClickListener mOnClickListener;

    public ClickListenerVu(int layoutRes, View.OnClickListener listener) {
        super(layoutRes);
        mOnClickListener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent, View view) {
        View v = super.getView(inflater, parent, view);
        v.setOnClickListener(mOnClickListener);
        return v;
    }
}
