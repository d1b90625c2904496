package com.torneto.fishinphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.torneto.fishinphone.utils.ScreenUtils;

//класс используется для предпросмотра животного с изменяемым масштабом.
// животное типа Bitmap берется по id ресурса из атрибутов разметки
public class AnimalZoomPreview extends View {

    // Bitmap property to be drawn. Initialized based on bitmapResource
    Bitmap bitmap;
    int bitmapWidth;  // ширина битмапа (px)
    int bitmapHeight; // высота битмапа (px)
    int screenSize;
    Matrix matrix; // матрица для изменения размеров / позиции битмапа
    float baseScale = 1; // базовый скейл, при котором ширина битмапа равна большей стороне экрана
    float zoomScale = 1f;  // зум- масштаб битмапа

    // Constructor initializes bitmap from xml attributes.

    public AnimalZoomPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load bitmap property from attrs.xml and initialize the bitmap
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.AnimalZoomPreview, 0, 0);
        // A missing attribute yields -1, the decode then returns null and reading the width below
        // throws, so layouts must set the resource.
        int resId = ta.getResourceId(R.styleable.AnimalZoomPreview_bitmap, -1);
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // The TypedArray is recycled only after its value has been read; it must not be touched
        // after this.
        ta.recycle();
        int[] size = ScreenUtils.getScreenSize(context);
        screenSize = size[0]>size[1]?size[0]:size[1];
        matrix = new Matrix();
        // baseScale makes the bitmap width equal the longer screen side whatever the current
        // orientation. Example: a 1920x1080 screen and a 480 px wide bitmap give 1920/480 = 4.
        baseScale = (float) screenSize / (float) bitmapWidth;
        zoomScale = baseScale;
    }

    // Used to zoom/scale the bitmap
    public void setZoom(float zoom) {
        // The zoom multiplies the base scale rather than replacing it, so 1 means "longer screen
        // side wide" and 2 doubles that.
        zoomScale = baseScale*zoom;
        updateMatrix();
        invalidate();
    }

    /**
     * @see android.view.View#onMeasure(int, int)
     * (высота равна 1.3 высоты битмапа при базовом скейле)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height does not depend on the zoom, so zooming never triggers a relayout. Example:
        // baseScale 4 and a 300 px tall bitmap give 4*1.3*300 = 1560 px.
        int height =  (int) (baseScale * 1.3f * bitmapHeight);
        // Width comes from the measure spec, height from the bitmap
        setMeasuredDimension( MeasureSpec.getSize(widthMeasureSpec),height);
    }

    // When the layout size is defined or changed (like on screen rotation),
    // the matrix has to be updated
    @Override
    public void onLayout (boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        // getWidth/getHeight are only valid after layout, so the centering offsets have to be
        // recomputed here.
        refreshMatrix();
    }

    public void refreshMatrix() {
        updateMatrix();
    }

    // Updates the matrix based on the zoom scale. The bitmap is centered
    private void updateMatrix() {
        int w = getWidth(); // Width of the view
        int h = getHeight(); //  Height of the view
        float w2 = bitmapWidth * zoomScale; // Bitmap width * zoom
        float h2 = bitmapHeight * zoomScale; // Bitmap height * zoom
        matrix.setScale(zoomScale, zoomScale); // Initialize the matrix
        // Centralize the image
        matrix.postTranslate((w - w2) / 2, (h - h2) / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
