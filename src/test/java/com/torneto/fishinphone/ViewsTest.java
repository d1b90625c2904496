/*
 * Robolectric checks of the launcher's custom views at 400x800 dp and mdpi, where one dp is one
 * pixel. The decor view is drawn into a bitmap and sampled at points taken as fractions of each
 * view's window rectangle. Other tests build GradientView and ImageViewCustom on their own and
 * check how they draw and measure.
 */
package com.torneto.fishinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class ViewsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly set up
     * launcher.
     */
    private final Activity launcher = Robolectric.buildActivity(LoadingActivity.class).setup().get();

    @Test
    public void theLauncherDrawsTheGradientTheIconAndTheFish() {
        View root = launcher.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));

        // The samples are taken at the centres of the icon and the preview.
        assertEquals(Color.rgb(21, 101, 192), pixel(screen, launcher.findViewById(R.id.splash_icon), 0.5f, 0.5f));
        assertEquals(Color.rgb(255, 143, 0), pixel(screen, launcher.findViewById(R.id.fish_preview), 0.5f, 0.5f));
        View gradient = launcher.findViewById(R.id.gradient);
        // assertClose accepts a summed channel distance under 40. The point at 1% across and 99%
        // down is expected to be near the darker end colour.
        assertClose(0xFF4FC3F7, pixel(screen, gradient, 0.5f, 0.3f));
        assertClose(0xFF01579B, pixel(screen, gradient, 0.01f, 0.99f));
    }

    @Test
    public void thePreviewIsMeasuredFromTheBaseScaleAndZoomsAroundItsCentre() {
        AnimalZoomPreview preview = launcher.findViewById(R.id.fish_preview);
        // The test takes the 800-pixel height over 192 as the base scale, about 4.1667. The
        // expected height is 4.1667 × 1.3 × 108, about 585, truncated.
        float baseScale = 800f / 192;
        assertEquals((int) (baseScale * 1.3f * 108), preview.getMeasuredHeight());

        // Zoom 2 doubles the scale and centres the 192x108 content: the x offset is (400 − 192 × 2
        // × 4.1667) / 2 = −600.
        preview.setZoom(2);
        float[] values = new float[9];
        preview.matrix.getValues(values);
        assertEquals(2 * baseScale, values[Matrix.MSCALE_X], 1e-4f);
        assertEquals((400 - 192 * 2 * baseScale) / 2, values[Matrix.MTRANS_X], 1e-3f);
        assertEquals((preview.getHeight() - 108 * 2 * baseScale) / 2, values[Matrix.MTRANS_Y], 1e-3f);
    }

    @Test
    public void aGradientWithRadiusZeroFallsBackToItsStartColour() {
        // With radius 0 the whole view is expected to fill with the start colour, checked at (90,
        // 90) near the corner.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.startColor, "#FF00FF00")
                .addAttribute(R.attr.radius, "0")
                .build();
        GradientView view = new GradientView(launcher, attrs);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.GREEN, bitmap.getPixel(90, 90));
    }

    @Test
    public void theIconHeightFollowsItsAspectRatio() {
        ImageViewCustom icon = new ImageViewCustom(launcher);
        icon.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The expected height keeps a 160:120 ratio, so a width of 300 gives 225.
        assertEquals(300 * 120 / 160, icon.getMeasuredHeight());
    }

    private static int pixel(Bitmap screen, View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the view's top-left in the decor bitmap; the fractional offset
        // is added and truncated.
        return screen.getPixel(at[0] + (int) (view.getWidth() * x), at[1] + (int) (view.getHeight() * y));
    }

    private static void assertClose(int expected, int actual) {
        // The absolute red, green and blue differences are summed and alpha is ignored, so the sum
        // runs from 0 to 765.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is far from " + Integer.toHexString(expected), distance < 40);
    }
}
