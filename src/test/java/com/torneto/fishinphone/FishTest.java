/*
 * Robolectric tests of the fish overlay and of FieldSurfaceView timing and drawing. The first two
 * follow Start from saved preferences to the intent extras, the overlay window and the foreground
 * notification, then back through the notification's intent to the stop. The rest build a bare
 * surface view and move its recorded start times back so the view sees time as having passed. They
 * then check the frame index, the frame width and mirrored pixels. Helpers reach the service's
 * looper and its window list through Robolectric shadows and reflection.
 */
package com.torneto.fishinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FishTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startPutsTheFishOnTheScreenAndTheNotificationTakesItAway() {
        // Every preference except sound is set away from the defaults the next test checks, so
        // each assertion below proves the value came from prefs.
        AppPrefs.setDelay(app, 2);
        AppPrefs.setDelayCustom(app, 7);
        AppPrefs.setFishSize(app, 50);
        AppPrefs.setEdgeNarrow(app, false);
        AppPrefs.setEdgeWide(app, true);
        AppPrefs.setTransparentIcon(app, true);
        // Gives every media source a 1000 ms duration; the test later expects the sound to be
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        ActivityController<LoadingActivity> launcher = Robolectric.buildActivity(LoadingActivity.class).setup();
        launcher.get().findViewById(R.id.button_start).performClick();
        // The click only queues the start intent; the service is built from it and started with
        // start id 1.
        ServiceController<FishService> service =
                Robolectric.buildService(FishService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Runs the work queued on the service's looper so the overlay window exists before
        // windows() looks for it.
        runHandler(service.get());

        List<View> windows = windows(service.get());
        // Exactly one overlay window is expected after a single start.
        assertEquals(1, windows.size());
        FieldSurfaceView fish = windows.get(0).findViewById(R.id.view_Scan);
        // Delay index 2 and time 7 are expected to arrive unchanged from prefs through the extras.
        assertEquals(2, fish.delayIndex);
        assertEquals(7, fish.delayTime);
        // Fish size 50 is expected to give a scale of exactly 1.5, with zero tolerance.
        assertEquals(1.5f, (float) ReflectionHelpers.getField(fish, "fishScale"), 0f);
        // The test pairs these with edge narrow false and edge wide true as set above.
        assertFalse(ReflectionHelpers.getField(fish, "alternate"));
        assertTrue(ReflectionHelpers.getField(fish, "reverse"));
        assertTrue(fish.mMediaPlayer.isPlaying());

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Fish in Phone", notification.extras.getString(Notification.EXTRA_TITLE));
        // The transparent-icon preference is expected to show as the notification's small icon.
        assertEquals(R.drawable.transparent_icon, notification.getSmallIcon().getResId());

        // The content intent reaches the launcher's onNewIntent, which queues the stop intent read
        // next.
        launcher.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        Intent stop = shadowOf(app).getNextStartedService();
        assertTrue(stop.getBooleanExtra("bundle.stop_service", false));
        service.withIntent(stop).startCommand(0, 2);
        runHandler(service.get());
        // After the stop, no overlay window is expected, and the foreground notification is
        // expected to be cleared.
        assertTrue(windows(service.get()).isEmpty());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void startSendsThePrefsDefaultsAndTheTipCounterWraps() {
        // Nothing is set in AppPrefs, so these are the defaults. Each getter's fallback differs
        // from its expected value, so a missing extra fails.
        Robolectric.buildActivity(LoadingActivity.class).setup().get().findViewById(R.id.button_start).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(0, start.getIntExtra("bundle.delay.index", -1));
        assertEquals(15, start.getIntExtra("bundle.delay.time", -1));
        assertFalse(start.getBooleanExtra("bundle.transparent.icon", true));
        assertEquals(0, start.getIntExtra("bundle.fish_size", -1));
        assertTrue(start.getBooleanExtra("bundle.fish_sound", false));
        assertTrue(start.getBooleanExtra("bundle.fishedge_narrow", false));
        assertFalse(start.getBooleanExtra("bundle.fishedge_wide", true));

        // With a bound of 3, advanceTipCounter is expected to return 0, 1, 2 and then wrap to 0 on
        // the fourth call.
        int[] tips = new int[4];
        for (int i = 0; i < tips.length; i++) {
            tips[i] = AppPrefs.advanceTipCounter(app, 3);
        }
        assertEquals("[0, 1, 2, 0]", java.util.Arrays.toString(tips));
    }

    @Test
    public void theStartDelayFollowsTheDelayIndex() {
        // Delay index 0 draws frame 0 at once, with no time passed.
        assertEquals(0, frameAfter(surface(0, 3, 1280, 720), 0));
        // Index 1 is expected to wait ten seconds. frameAfter shifts times cumulatively, so after
        // 9000 ms frameIndex is still -1, and 1000 ms more (10000 in all) starts frame 0.
        FieldSurfaceView tenSeconds = surface(1, 3, 1280, 720);
        assertEquals(-1, frameAfter(tenSeconds, 9000));
        assertEquals(0, frameAfter(tenSeconds, 1000));
        // Index 2 uses the custom delay of 3 seconds: -1 after 2000 ms, and frame 0 once the total
        // reaches 3000.
        FieldSurfaceView chosen = surface(2, 3, 1280, 720);
        assertEquals(-1, frameAfter(chosen, 2000));
        assertEquals(0, frameAfter(chosen, 1000));
    }

    @Test
    public void theFramesFollowTheScreenSizeAndRestartMirrored() {
        // At 800x600 the frames are expected to be 96 pixels wide; at 1280x720 they are expected
        // to be 192.
        FieldSurfaceView small = surface(0, 0, 800, 600);
        frameAfter(small, 0);
        assertEquals(96, small.frame.getWidth());

        FieldSurfaceView large = surface(0, 0, 1280, 720);
        frameAfter(large, 0);
        // After 4500 ms the fish is expected at x 240 in orange, while x 1040 is still
        // transparent.
        frameAfter(large, 4500);
        assertEquals(192, large.frame.getWidth());
        Bitmap drawn = draw(large);
        assertEquals(Color.rgb(255, 143, 0), drawn.getPixel(240, 360));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(1040, 360));

        // 13600 ms more (18100 in all) is expected to wrap frameIndex to 0 and set flip.
        assertEquals(0, frameAfter(large, 13600));
        assertTrue(large.flip);
        // Another 4500 ms into the flipped pass, the orange and transparent sample points are
        // expected to have swapped sides.
        frameAfter(large, 4500);
        drawn = draw(large);
        assertEquals(Color.TRANSPARENT, drawn.getPixel(240, 360));
        assertEquals(Color.rgb(255, 143, 0), drawn.getPixel(1040, 360));
    }

    /**
     * Builds a detached view: delay and fish size are set, it is laid out and given its surface
     * size before creation, and stopDrawing comes last so the test draws by hand.
     */
    private FieldSurfaceView surface(int delayIndex, int delayTime, int width, int height) {
        FieldSurfaceView view = new FieldSurfaceView(app);
        view.setDelay(delayIndex, delayTime);
        view.setFishSize(0);
        view.layout(0, 0, width, height);
        view.surfaceChanged(view.getHolder(), 0, width, height);
        view.surfaceCreated(view.getHolder());
        view.stopDrawing();
        return view;
    }

    // The view reads the wall clock: time passing is played by moving its start times back.
    private int frameAfter(FieldSurfaceView view, long millis) {
        // -1 marks a time not yet recorded and is left as is. Only recorded times move back by
        // millis, so successive calls add up.
        for (String field : new String[]{"startTime", "animStart"}) {
            long time = ReflectionHelpers.getField(view, field);
            if (time != -1) {
                ReflectionHelpers.setField(view, field, time - millis);
            }
        }
        // frameIndex is read after the draw, which the tests rely on to update it.
        draw(view);
        return view.frameIndex;
    }

    private Bitmap draw(FieldSurfaceView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void runHandler(FishService service) {
        // The looper is a private service field reached by reflection; idling it runs everything
        // queued on it.
        shadowOf((Looper) ReflectionHelpers.getField(service, "looper")).idle();
    }

    /**
     * Collects every window the service added that contains view_Scan; the list is empty when
     * there is none.
     */
    private static List<View> windows(FishService service) {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(WindowManager.class));
        List<View> overlays = new ArrayList<>();
        for (View view : wm.getViews()) {
            if (view.findViewById(R.id.view_Scan) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }
}
