package com.neusoft.shared.newwork.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
