/*
 * Shows the splash icon as the view's background and sizes the view so the icon keeps its aspect
 * ratio at whatever width the parent gives.
 */
package com.torneto.fishinphone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ImageViewCustom extends View {

    private final Drawable background; // the splash icon drawn as background

    public ImageViewCustom(Context context) {
        super(context);
        background = context.getResources().getDrawable(R.drawable.splash_icon);
        setBackgroundDrawable(background);

    }

    public ImageViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = context.getResources().getDrawable(R.drawable.splash_icon);
        setBackgroundDrawable(background);

    }

    public ImageViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        background = context.getResources().getDrawable(R.drawable.splash_icon);
        setBackgroundDrawable(background);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored. For example, a width of 720 with a 400 by 300 drawable gives
        // 720 * 300 / 400 = 540. Multiplying before dividing keeps integer division from
        // truncating the ratio early.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int newHeight = width * background.getIntrinsicHeight() / background.getIntrinsicWidth();// height proportional to the given width, keeping the drawable's aspect ratio
        setMeasuredDimension(width, newHeight);//setting new finalized dimesions (width-height)
    }


}
