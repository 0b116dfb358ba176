package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates a layout and returns it (not attached to the parent). */
public class ViewVu extends Vu {
    protected int mLayoutRes;

    public ViewVu(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent, View view) {
        return inflater.inflate(mLayoutRes, parent, false);
    }
}
