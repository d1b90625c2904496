/*
 * Fills the view with a radial gradient from a start color to an end color. The center and radius
 * come from layout attributes as fractions of the view's width and height. The shader is rebuilt
 * in onMeasure only when the measured size is positive and differs from the last one. For example,
 * at 1080 by 1920 with the defaults, the center is (540, 960) and the radius is 1080.
 */
package com.torneto.fishinphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Класс для создания радиального градиента вместо бэкграунда.
 * Если градиент создать не удалось, рисуется начальный цвет.
 */

public class GradientView extends View {
    private Paint paint;
    private int startColor;
    private int endColor;
    private final float radius;
    private final float centerX;
    private final float centerY;
    /**
     * The MIN_VALUE start values make the first positive measurement count as a change.
     */
    int lastWidth = Integer.MIN_VALUE, lastHeight = Integer.MIN_VALUE;


    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadialGradientView,0, 0);
        startColor = ta.getColor(R.styleable.RadialGradientView_startColor, 0xFFFF0000);
        endColor = ta.getColor(R.styleable.RadialGradientView_endColor, 0xFF000000);

        radius = ta.getFloat(R.styleable.RadialGradientView_radius, 1.0f);
        centerX = ta.getFloat(R.styleable.RadialGradientView_centerX, 0.5f);
        centerY = ta.getFloat(R.styleable.RadialGradientView_centerY, 0.5f);
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // setStartColor and setEndColor take effect only here, so new colors show after the next
        // size change.
        if (width > 0 && height > 0 && (lastWidth != width || lastHeight != height)) {
            lastWidth = width;
            lastHeight = height;
            try {

                paint.setShader(new RadialGradient(lastWidth * centerX, lastHeight * centerY, lastWidth * radius,
                        new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP));
            } catch (IllegalArgumentException e) {
                paint.setColor(startColor);
            }
        } else {
            paint.setColor(startColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setStartColor (int startColor){
        this.startColor = startColor;
    }
}
