/*
 * Robolectric tests of FishWallpaperService. The engine's wallpaper bitmap is expected to match
 * the surface size after each change or recreation. loadScaledBitmap is expected to return exactly
 * the requested size when that is smaller than the picture, and the plainly decoded picture when
 * it is not.
 */
package com.torneto.fishinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void theEngineHoldsThePictureAtTheSurfaceSize() {
        WallpaperService.Engine engine = Robolectric.setupService(FishWallpaperService.class).onCreateEngine();
        // The engine's picture is expected to match these surface dimensions.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);

        Bitmap picture = ReflectionHelpers.getField(engine, "wallpaper");
        assertEquals(480, picture.getWidth());
        assertEquals(800, picture.getHeight());
    }

    @Test
    public void aRecreatedOrResizedSurfaceGetsThePictureAgain() {
        WallpaperService.Engine engine = Robolectric.setupService(FishWallpaperService.class).onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
        // Destroying and then changing the surface again is how a recreated surface arrives; the
        // picture is expected to exist again afterwards.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
        assertTrue(ReflectionHelpers.getField(engine, "wallpaper") != null);

        // Only the height changes, from 800 to 700, and the picture is expected to follow it.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 700);
        Bitmap picture = ReflectionHelpers.getField(engine, "wallpaper");
        assertEquals(700, picture.getHeight());
    }

    @Test
    public void aSmallerRequestIsSampledAndScaledToItsExactSize() {
        // Sampling and scaling together must land on exactly 300x500.
        Bitmap picture = FishWallpaperService.loadScaledBitmap(resources, R.drawable.wall, 300, 500);
        assertEquals(300, picture.getWidth());
        assertEquals(500, picture.getHeight());
    }

    @Test
    public void aRequestNoSmallerThanThePictureIsNotSampled() {
        Bitmap picture = FishWallpaperService.loadScaledBitmap(resources, R.drawable.wall, 1600, 2600);
        // sameAs compares size, config and every pixel, so the result must equal a plain decode.
        assertTrue(picture.sameAs(BitmapFactory.decodeResource(resources, R.drawable.wall)));
    }
}
