/*
 * Replaces the height spec with a huge AT_MOST bound, so GridView measures every row instead of
 * scrolling inside its parent.
 */
package com.quanoto.lib.Zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that takes the full height of its items, for use inside a ScrollView. */
public class PublishMyGridview extends GridView {

    public PublishMyGridview(Context context) {
        super(context);
    }

    public PublishMyGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishMyGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two bits carry
        // the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
