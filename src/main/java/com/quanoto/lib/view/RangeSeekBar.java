/*
 * Keeps both handles as positions from 0 to 1 along the track and turns them into values only when
 * drawing or reporting. valueOf maps a position onto the absolute range and snaps it to the step,
 * and toT casts that double back to the boxed type of the absolute minimum. A touch picks a handle
 * on ACTION_DOWN; trackTo then moves it, redraws, and calls the listener only when a snapped value
 * differs from the last one reported. setRangeValues resets the handles and those last values
 * together, so the first callback comes once a drag lands on a value other than the range ends.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.quanoto.lib.jinmanager.R;

/**
 * A bar with two handles picking a range between an absolute minimum and maximum, in whole
 * steps. The chosen values are drawn above the handles and reported to the listener while the
 * user drags. With singleThumb only the upper handle is shown and the lower value stays at the
 * minimum.
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Called from trackTo with the snapped values, already converted to the absolute minimum's
     * boxed type.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Its runtime class decides how toT converts (Integer, Long, Float, Short, Byte, else Double)
     * and whether label prints decimals.
     */
    private T mAbsoluteMin;
    private T mAbsoluteMax;
    /**
     * Snapping interval in value units; valueOf skips snapping when it is zero or negative.
     */
    private T mStep;
    /**
     * Set only from the layout attribute in init.
     */
    private boolean mSingleThumb;
    /**
     * Handle positions as fractions of the track width; trackTo keeps the lower one no greater
     * than the upper one.
     */
    private double mNormalizedMin = 0;
    private double mNormalizedMax = 1;
    /** 0 = none, 1 = lower handle, 2 = upper handle. */
    private int mPressedThumb = 0;
    /**
     * Last values sent to the listener, so repeated move events within the same step do not fire
     * again.
     */
    private double mLastMin;
    private double mLastMax;
    private OnRangeSeekBarChangeListener<T> mListener;

    /**
     * One paint shared by the track, handles and labels; each draw sets the style and color it
     * needs before using it.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mThumbRadius;
    private float mLineHeight;
    private float mTextSize;
    private float mTextOffset;

    public RangeSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressWarnings("unchecked")
    private void init(Context context, AttributeSet attrs) {
        // Sizes are dp times density; the text size uses scaledDensity so it follows the user's
        // font scale, and mTextOffset reserves room above the handles for a label plus a 6 dp gap.
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mLineHeight = 3 * density;
        mTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        mTextOffset = mTextSize + 6 * density;
        // Defaults when no attributes are given, as when the view is created in code: a range of 0
        // to 100.
        Number min = 0;
        Number max = 100;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
            // Each bound keeps its default when its attribute is absent, and its boxed class
            // follows how the XML value is written.
            min = readNumber(a, R.styleable.RangeSeekBar_absoluteMinValue, min);
            max = readNumber(a, R.styleable.RangeSeekBar_absoluteMaxValue, max);
            mSingleThumb = a.getBoolean(R.styleable.RangeSeekBar_singleThumb, false);
            a.recycle();
        }
        // A step of one in the same boxed type: Float when the minimum is a Float, else Integer.
        Number step = min instanceof Float ? (Number) 1f : (Number) 1;
        // T is erased at runtime, so these casts succeed whatever the attribute types were.
        setRangeValues((T) min, (T) max, (T) step);
    }

    /**
     * peekValue tells whether the attribute was set at all and whether it is a float; any other
     * type is read with getInteger.
     */
    private static Number readNumber(TypedArray a, int index, Number def) {
        TypedValue tv = a.peekValue(index);
        if (tv == null) {
            return def;
        }
        return tv.type == TypedValue.TYPE_FLOAT ? (Number) a.getFloat(index, 0) : (Number) a.getInteger(index, 0);
    }

    /** Sets the range and step; both handles go back to the ends. */
    public void setRangeValues(T minValue, T maxValue, T step) {
        mAbsoluteMin = minValue;
        mAbsoluteMax = maxValue;
        mStep = step;
        mNormalizedMin = 0;
        mNormalizedMax = 1;
        mLastMin = minValue.doubleValue();
        // The last reported values start at the ends, matching the reset handle positions.
        mLastMax = maxValue.doubleValue();
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    /** The value at a position (0..1) of the bar, on a whole step and within the range. */
    private double valueOf(double normalized) {
        double min = mAbsoluteMin.doubleValue();
        double max = mAbsoluteMax.doubleValue();
        double step = mStep.doubleValue();
        // Linear map then snap: with min 0, max 100, step 5 and position 0.33, v is 33, (33 - 0) /
        // 5 = 6.6 rounds to 7 steps, giving 35.
        double v = min + normalized * (max - min);
        if (step > 0) {
            v = min + Math.round((v - min) / step) * step;
        }
        // Rounding to the nearest step can pass max when the range is not a whole number of steps:
        // for 0..10 with step 4, position 1 gives 10 / 4 = 2.5, rounded to 3 steps = 12, clamped
        // back to 10.
        return Math.max(min, Math.min(max, v));
    }

    @SuppressWarnings("unchecked")
    private T toT(double v) {
        Number n;
        // Integral types are rounded, not truncated, so a snapped double such as 34.9999 becomes
        // 35.
        if (mAbsoluteMin instanceof Integer) {
            n = (int) Math.round(v);
        } else if (mAbsoluteMin instanceof Long) {
            n = Math.round(v);
        } else if (mAbsoluteMin instanceof Float) {
            n = (float) v;
        } else if (mAbsoluteMin instanceof Short) {
            n = (short) Math.round(v);
        } else if (mAbsoluteMin instanceof Byte) {
            n = (byte) Math.round(v);
        } else {
            // Any other Number type, including Double, gets the double itself.
            n = v;
        }
        return (T) n;
    }

    private String label(double v) {
        // Float and Double ranges print the double's decimal string, such as 35.0; integral ranges
        // print the rounded whole number.
        return mAbsoluteMin instanceof Float || mAbsoluteMin instanceof Double ? String.valueOf(v)
                : String.valueOf(Math.round(v));
    }

    private float barLeft() {
        // The track starts one handle radius in from the padding, so a handle at position 0 is
        // drawn fully inside the view.
        return getPaddingLeft() + mThumbRadius;
    }

    private float barWidth() {
        // At least 1, so the division in onTouchEvent never divides by zero before layout or in a
        // very narrow view.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
    }

    private float xOf(double normalized) {
        return (float) (barLeft() + normalized * barWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the view asks for 200 px; otherwise it takes the width offered.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200
                : MeasureSpec.getSize(widthMeasureSpec);
        // Label area plus one handle diameter plus vertical padding; resolveSize then applies the
        // parent's height limit.
        int height = (int) (mTextOffset + 2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the track: below the top padding and the label area, then one radius
        // down.
        float cy = getPaddingTop() + mTextOffset + mThumbRadius;
        // In single-thumb mode the highlighted part always starts at the track's left end.
        float minX = xOf(mSingleThumb ? 0 : mNormalizedMin);
        float maxX = xOf(mNormalizedMax);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#CCCCCC"));
        // Grey full-length track first, then the orange selected part on top of it.
        canvas.drawRect(barLeft(), cy - mLineHeight / 2, barLeft() + barWidth(), cy + mLineHeight / 2, mPaint);
        mPaint.setColor(Color.parseColor("#FF8800"));
        canvas.drawRect(minX, cy - mLineHeight / 2, maxX, cy + mLineHeight / 2, mPaint);

        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The upper handle is drawn after the lower one, so it lies on top when the two meet.
        if (!mSingleThumb) {
            drawThumb(canvas, minX, cy, mPressedThumb == 1);
            mPaint.setColor(Color.DKGRAY);
            // The label is centred on the handle with its baseline 6 dp above the handle's top.
            canvas.drawText(label(valueOf(mNormalizedMin)), minX, cy - mThumbRadius - 6 * getResources().getDisplayMetrics().density, mPaint);
        }
        drawThumb(canvas, maxX, cy, mPressedThumb == 2);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawText(label(valueOf(mNormalizedMax)), maxX, cy - mThumbRadius - 6 * getResources().getDisplayMetrics().density, mPaint);
    }

    private void drawThumb(Canvas canvas, float x, float cy, boolean pressed) {
        mPaint.setStyle(Paint.Style.FILL);
        // Fill first, then an orange outline at the same radius; the style goes back to FILL at
        // the end so the following text draws filled.
        mPaint.setColor(pressed ? Color.parseColor("#FFCC88") : Color.WHITE);
        canvas.drawCircle(x, cy, mThumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineHeight / 2);
        mPaint.setColor(Color.parseColor("#FF8800"));
        canvas.drawCircle(x, cy, mThumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Finger x as a track position, clamped to 0..1 so dragging past either end pins the
        // handle there.
        double n = Math.max(0, Math.min(1, (event.getX() - barLeft()) / barWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSingleThumb) {
                    mPressedThumb = 2;
                } else {
                    // Picks the nearer handle: handles at 0.2 and 0.6 with a touch at 0.35 give
                    // distances 0.15 and 0.25, so the lower one is taken.
                    double dMin = Math.abs(n - mNormalizedMin);
                    double dMax = Math.abs(n - mNormalizedMax);
                    // Handles on top of each other: pick by the side the finger is on.
                    mPressedThumb = dMin < dMax || (dMin == dMax && n < mNormalizedMin) ? 1 : 2;
                }
                // Keeps a scrolling parent from taking over once the drag starts; released again
                // on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving on the down event itself makes a plain tap jump the chosen handle to the
                // finger.
                trackTo(n);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTo(n);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel still apply the last position before clearing the pressed state;
                // invalidate then redraws the handle unpressed.
                trackTo(n);
                mPressedThumb = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                break;
        }
        // Every event is consumed while enabled, including actions not handled above.
        return true;
    }

    private void trackTo(double n) {
        if (mPressedThumb == 1) {
            // Each handle stops at the other one, so they can meet but not cross; in single-thumb
            // mode the upper one may go down to 0.
            mNormalizedMin = Math.min(n, mNormalizedMax);
        } else if (mPressedThumb == 2) {
            mNormalizedMax = Math.max(n, mSingleThumb ? 0 : mNormalizedMin);
        }
        invalidate();
        // In single-thumb mode the reported lower value is always the absolute minimum, whatever
        // mNormalizedMin holds.
        double min = mSingleThumb ? mAbsoluteMin.doubleValue() : valueOf(mNormalizedMin);
        double max = valueOf(mNormalizedMax);
        // Snapped values are compared, so moves within one step do not call the listener.
        if (min != mLastMin || max != mLastMax) {
            mLastMin = min;
            mLastMax = max;
            if (mListener != null) {
                mListener.onRangeSeekBarValuesChanged(this, toT(min), toT(max));
            }
        }
    }
}
