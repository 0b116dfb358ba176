package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Binds a text to the TextView with the given id inside the enclosing view. */
public class TextVu extends Vu {
    private int mViewId;
    private int mStringRes;
    private String mText;
    private TextView mTextView;

    public TextVu(int viewId, int stringRes) {
        mViewId = viewId;
        mStringRes = stringRes;
    }

    public TextVu(int viewId, String text) {
        mViewId = viewId;
        mText = text;
    }

    /** Keeps the text; when the view is already bound it shows it at once. */
    public void setText(String text) {
        mText = text;
        mStringRes = 0;
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent, View view) {
        mTextView = (TextView) view.findViewById(mViewId);
        if (mStringRes != 0) {
            mTextView.setText(mStringRes);
        } else {
            mTextView.setText(mText);
        }
        return mTextView;
    }
}
