package com.lorrevia.cxiao.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Typefaces of the app's texts.
 */
public final class TypefaceUtils {
    private TypefaceUtils() {
    }

    /** Figures (ranks, scores) are shown in the condensed bold face. */
    public static void applyNumberTypeface(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
    }
}
