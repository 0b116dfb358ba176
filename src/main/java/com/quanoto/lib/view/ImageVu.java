package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Sets a drawable on the ImageView with the given id inside the enclosing view. */
public class ImageVu extends Vu {
    private int mViewId;
    private int mDrawableRes;

    public ImageVu(int viewId, int drawableRes) {
        mViewId = viewId;
        mDrawableRes = drawableRes;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent, View view) {
        ImageView imageView = (ImageView) view.findViewById(mViewId);
        imageView.setImageResource(mDrawableRes);
        return imageView;
    }
}
