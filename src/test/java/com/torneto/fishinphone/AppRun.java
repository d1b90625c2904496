/*
 * Robolectric runs that drive the phone app, the watch screen and the wallpaper end to end, saving
 * PNG snapshots under target/run and printing the notification and the sent messages. The phone
 * run plays the host's parts by hand, in order: launch the activity, click Start, start the
 * service with the intent it queued and idle the service's looper. It then lays out the overlay
 * window and feeds it surface callbacks before drawing frames. Nothing is asserted; the output is
 * for inspection.
 */
package com.torneto.fishinphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts each program in its host, Robolectric, doing the host's part and no more:
 * mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    /**
     * 720x1280 pixels is the configured 360x640 dp at xhdpi, a density of 2.
     */
    private static final int SCREEN_WIDTH = 720, SCREEN_HEIGHT = 1280;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void phone() throws Exception {
        // The manifest's launcher intent, as the home screen would send it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so the layout exists and onResume has shown the
        // promo icons.
        ActivityController<LoadingActivity> launcher = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        View screen = launcher.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "launcher.png");

        launcher.get().findViewById(R.id.button_start).performClick();
        // The host knows the sound's length, as the media server would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // getNextStartedService returns the intent LoadingActivity queued on the click, with its
        // preference extras; startCommand delivers it with start id 1.
        ServiceController<FishService> service =
                Robolectric.buildService(FishService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The service keeps its looper in a private field, read here by reflection. Idling it runs
        // whatever the start command queued there, so the overlay exists before it is looked up.
        Looper handler = ReflectionHelpers.getField(service.get(), "looper");
        shadowOf(handler).idle();

        // The compositor: lays the overlay out on the screen, gives its surface, then draws frames.
        View overlay = overlay(service.get());
        // There is no real window manager to lay out the added view, so it is measured and laid
        // out at the full screen size here.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(SCREEN_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SCREEN_HEIGHT, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        FieldSurfaceView fish = overlay.findViewById(R.id.view_Scan);
        SurfaceHolder holder = fish.getHolder();
        // Each registered callback gets created, then changed, the order a real surface follows,
        // so the view knows its size before any draw.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.TRANSLUCENT, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
        Bitmap frame = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
        // A 60-second wall-clock cap ends the loop even if frameIndex never reaches 120.
        long end = System.currentTimeMillis() + 60_000;
        do {
            // The view animates by the wall clock, so sleeping 50 ms between draws lets each frame
            // move on.
            Thread.sleep(50);
            fish.draw(new Canvas(frame));
        } while (fish.frameIndex < 120 && System.currentTimeMillis() < end);
        save(frame, "fish.png");

        // The notification last passed to startForeground; its title and text are printed below.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's saved content intent goes to the running launcher through
        // onNewIntent, which queues the stop intent.
        launcher.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        // That stop intent is the next started service, delivered with start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(handler).idle();
        // overlay() returns null once no window holding view_Scan is left.
        System.out.println("overlay after the notification's intent: " + (overlay(service.get()) == null ? "gone" : "still shown"));
    }

    @Test
    public void watch() throws InterruptedException {
        // One connected node, so the press has a target.
        Wearable.NodeApi.connectedNodes.add(() -> "phone");
        MainActivity watch = Robolectric.buildActivity(MainActivity.class).setup().get();
        watch.findViewById(R.id.button).performClick();
        // The message is sent off the main thread, so this polls for up to five seconds until one
        // appears.
        long end = System.currentTimeMillis() + 5000;
        while (Wearable.MessageApi.sent.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        for (MessageApi.Message message : Wearable.MessageApi.sent) {
            System.out.println("message to " + message.nodeId + ": " + message.path);
        }
    }

    @Test
    public void wallpaper() throws IOException {
        // After onSurfaceChanged at screen size, the engine's private wallpaper bitmap is read
        // back and saved.
        WallpaperService.Engine engine = Robolectric.setupService(FishWallpaperService.class).onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, SCREEN_WIDTH, SCREEN_HEIGHT);
        save(ReflectionHelpers.getField(engine, "wallpaper"), "wallpaper.png");
    }

    /**
     * Returns the first window the service added that contains view_Scan, or null when there is
     * none.
     */
    private static View overlay(FishService service) {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(WindowManager.class));
        for (View view : wm.getViews()) {
            if (view.findViewById(R.id.view_Scan) != null) {
                return view;
            }
        }
        return null;
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        // The path is relative to the working directory; mkdirs creates target/run when it is
        // missing.
        File file = new File("target/run", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
