/*
 * Supplies a static live wallpaper: one drawable, scaled to exactly the surface size, drawn at the
 * origin. The bitmap is decoded at a reduced sample size first and then stretched to fit. It is
 * loaded again when the surface size changes and dropped when the surface is destroyed. A lock
 * keeps drawing from reading the bitmap while it is being replaced.
 */
package com.torneto.fishinphone;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class FishWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * The result is stretched to the requested width and height without keeping the source aspect
     * ratio.
     */
    public static Bitmap loadScaledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        Bitmap result = decodeSampled(res, resId, reqWidth, reqHeight);
        return Bitmap.createScaledBitmap(result, reqWidth, reqHeight, true);
    }

    private static Bitmap decodeSampled(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills in outWidth and outHeight, which the sample-size step reads.
        // The second pass decodes pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Divides the shorter source side by the matching requested side and rounds. For example, a
     * 4000 by 3000 source asked for 1000 by 1000 gives round(3000 / 1000) = 3. A 1200 by 100
     * source asked for 1000 by 500 gives round(0.2) = 0, which the decoder treats as 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int origHeight = options.outHeight;
        final int origWidth = options.outWidth;
        int sampleSize = 1;

        if (origHeight > reqHeight || origWidth > reqWidth) {
            if (origWidth > origHeight) {
                sampleSize = Math.round((float) origHeight / reqHeight);
            } else {
                sampleSize = Math.round((float) origWidth / reqWidth);
            }
        }

        return sampleSize;
    }

    private class WallpaperEngine extends Engine {

        private Bitmap wallpaper;
        private int wallpaperId, width, height;
        /**
         * Guards wallpaper between loadWallpaper and drawFrame.
         */
        private Object lock = new Object();

        public WallpaperEngine() {

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                drawFrame();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The bitmap is dropped with the surface; the next surface change reloads it.
            wallpaper = null;
            System.gc();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Reloading happens when either dimension changes, or when no bitmap is held.
            if (width > 0 && height > 0 && (wallpaper == null || this.width != width || this.height != height)) {
                this.width = width;
                this.height = height;
                loadWallpaper(wallpaperId);
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        /**
         * lockCanvas can return null, and wallpaper is null after the surface is destroyed; either
         * case skips drawing but still unlocks any canvas obtained.
         */
        private void drawFrame() {
            Canvas canvas = null;
            SurfaceHolder surfaceHolder = getSurfaceHolder();
            try {
                canvas = surfaceHolder.lockCanvas();
                synchronized (lock) {
                    if (canvas != null && wallpaper != null) {
                        canvas.drawBitmap(wallpaper, 0, 0, null);
                    }
                }
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        /**
         * Draws right after loading, so a size change shows the new bitmap without waiting for a
         * visibility change.
         */
        private void loadWallpaper(int id) {
            synchronized (lock) {
                wallpaper = loadScaledBitmap(getResources(), R.drawable.wall, width, height);
            }
            drawFrame();
        }
    }
}
