/*
 * Draws a list of strings as a vertical wheel centred on mCurrentSelected and shifted by mMoveLen
 * during a drag or snap. moveBy turns each half row of drag into one index step. On release, a tap
 * jumps to the tapped row, settle animates the leftover offset to zero, and the listener receives
 * the current text.
 */
package com.quanoto.lib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel of texts. The middle row is the current one. Dragging the wheel, or tapping a
 * row, makes a row current and reports its text to the select listener.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * Sets the measured height and how fast text fades away from the centre.
     */
    private static final int VISIBLE_ROWS = 5;

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected = 0;
    private float mMoveLen = 0;
    private float mLastY;
    private float mDownY;
    private boolean mDragged;
    private float mMaxTextSize;
    private float mMinTextSize;
    private float mItemHeight;
    private int mTouchSlop;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        super(context);
        init(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float sp = getResources().getDisplayMetrics().scaledDensity;
        mMaxTextSize = 20 * sp;
        mMinTextSize = 14 * sp;
        // Each row is twice the largest text size, e.g. 40 px at scaled density 1.
        mItemHeight = mMaxTextSize * 2;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /** Shows the list with its first item current. */
    public void setData(List<String> data) {
        setData(data, null);
    }

    /** Shows the list with text current; the first item when text is not in the list. */
    public void setData(List<String> data, String text) {
        // The list is copied, so later changes to the caller's list do not reach the wheel.
        mDataList = new ArrayList<String>(data);
        int index = text == null ? -1 : mDataList.indexOf(text);
        mCurrentSelected = index < 0 ? 0 : index;
        mMoveLen = 0;
        invalidate();
    }

    /** Index of the current item in the list. */
    public int getDataIndex() {
        return mCurrentSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mItemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth() + (int) (mMaxTextSize * 8), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = 0; i < mDataList.size(); i++) {
            // Distance of row i from the centre; e.g. current 3, row 5, row height 40, offset -10:
            // 70 px below.
            float offset = (i - mCurrentSelected) * mItemHeight + mMoveLen;
            if (Math.abs(offset) > centerY + mItemHeight) {
                continue;
            }
            // Scale falls linearly from 1 at the centre to 0 three rows away (2.5 + 0.5) and
            // drives text size (14 to 20 sp) and alpha (90 to 255).
            float scale = Math.max(0, 1 - Math.abs(offset) / (mItemHeight * (VISIBLE_ROWS / 2f + 0.5f)));
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
            mPaint.setAlpha((int) (90 + 165 * scale));
            // Shifting by half of descent plus ascent centres the glyphs vertically on the row
            // line.
            float y = centerY + offset - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mDataList.get(i), x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches are consumed but ignored, since the code below indexes the list.
        if (mDataList.isEmpty()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mDownY = mLastY = event.getY();
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Marks the gesture as a drag only after it leaves the touch slop; moves inside
                // the slop still shift the wheel.
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragged = true;
                }
                moveBy(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragged) {
                    // A tap counts rows from the centre to the finger, clamps the target to the
                    // list, and adds the jump to mMoveLen so the picture holds still and settle
                    // scrolls it in. Example: height 200, row 40, tap at y 180: round(80/40) = 2
                    // rows down.
                    int offset = Math.round((event.getY() - getHeight() / 2f - mMoveLen) / mItemHeight);
                    int target = Math.max(0, Math.min(mDataList.size() - 1, mCurrentSelected + offset));
                    mMoveLen += (target - mCurrentSelected) * mItemHeight;
                    mCurrentSelected = target;
                }
                settle();
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    private void moveBy(float dy) {
        mMoveLen += dy;
        // Each half row of drag moves the index one step and rebases the offset so the picture
        // stays put; the index stops at either end.
        while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
            mCurrentSelected--;
            mMoveLen -= mItemHeight;
        }
        while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
            mCurrentSelected++;
            mMoveLen += mItemHeight;
        }
        float limit = mItemHeight / 2;
        // Clamping to half a row stops the wheel from being dragged past the first or last item.
        mMoveLen = Math.max(-limit, Math.min(limit, mMoveLen));
        invalidate();
    }

    /** Slides the current row back to the middle. */
    private void settle() {
        // Starts from the current offset, so a release mid-row animates the rest of the way;
        // ACTION_DOWN cancels it to give control back to the finger.
        mAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }
}
