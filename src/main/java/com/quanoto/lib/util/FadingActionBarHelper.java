package com.quanoto.lib.util;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

/**
 * Fades the action bar's background in as the page scrolls.
 */
public class FadingActionBarHelper {
    private Drawable mBackground;

    public FadingActionBarHelper(ActionBar actionBar, Drawable background) {
        mBackground = background;
        actionBar.setBackgroundDrawable(background);
    }

    /** 0 is transparent, 255 opaque; values outside are clamped. */
    public void setActionBarAlpha(int alpha) {
        mBackground.setAlpha(Math.max(0, Math.min(255, alpha)));
    }
}
