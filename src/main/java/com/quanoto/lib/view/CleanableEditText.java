/*
 * The button is the right-hand compound drawable from the layout, or a default one when the layout
 * sets none. A text watcher and onFocusChanged both call updateClearButton, which shows the
 * drawable only while the field has focus and is not empty. onTouchEvent treats a finger lifted
 * over the button's horizontal span as a request to clear the text.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quanoto.lib.jinmanager.R;

/** An EditText with a clear button at its right end, shown while it has focus and text. */
public class CleanableEditText extends EditText {
    private Drawable mClearDrawable;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // getCompoundDrawables() returns left, top, right, bottom, so index 2 is the drawable set
        // at the right.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.ic_edittext_clean_button);
        }
        // setCompoundDrawables draws with the bounds the drawable already has, so they are set
        // once here; without them the button would have no size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit passes through here, including setText("") from a tap on the button,
                // so the button hides as soon as the field empties.
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the first state: during construction the view is normally not focused, so the
        // button starts hidden.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the button even when there is text.
        updateClearButton();
    }

    private void updateClearButton() {
        if (mClearDrawable == null) {
            return;
        }
        // Both conditions are needed: text without focus, or focus with no text, removes the
        // button.
        boolean visible = isFocused() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right slot means the button is showing, so taps are only taken while it is
        // visible.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Example: width 400, right padding 16 and a drawable 48 wide give left = 336, so a
            // tap with x from 336 to 384 clears. The vertical position is not checked.
            int left = getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                // Returning true consumes the event, so the EditText's own handling of this tap is
                // skipped.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
