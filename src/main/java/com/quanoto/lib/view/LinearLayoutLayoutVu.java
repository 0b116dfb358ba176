/*
 * Gives LayoutGroupVu a freshly inflated container, to which the group then adds its rows in
 * order.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates a LinearLayout and adds its rows to it. */
public class LinearLayoutLayoutVu extends LayoutGroupVu {
    private int mLayoutRes;

    public LinearLayoutLayoutVu(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Override
    protected ViewGroup getContainer(LayoutInflater inflater, ViewGroup parent, View view) {
        // Parent supplies only the layout params; the view is not attached, and getView returns it
        // to its caller.
        return (ViewGroup) inflater.inflate(mLayoutRes, parent, false);
    }
}
