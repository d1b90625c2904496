package com.torneto.fishinphone.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * Returns the display's width and height in pixels, in that order.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These are the pixels of the current orientation, so width and height swap when the
        // display rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
