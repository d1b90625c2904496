/*
 * Puts a full-screen overlay window holding a FieldSurfaceView over other apps and later takes it
 * down. onStartCommand copies settings from the intent extras into fields, then sends message 1
 * (start) or 0 (stop) to a handler that runs on its own HandlerThread, created in onCreate. On
 * start the handler makes the service foreground with a notification and adds the overlay. On stop
 * it calls cleanUp. The static overlay field tells whether an overlay is on screen. addOverlay and
 * cleanUp both check it, so a repeated start adds no second overlay and a repeated stop only calls
 * stopForeground again.
 */
package com.torneto.fishinphone;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FishService extends Service {

    /**
     * Kept after showForegroundNotification builds it and passes it to startForeground.
     */
    Notification notification = null;

    private Looper looper;
    private ServiceHandler handler;

    /**
     * Null whenever no overlay is attached. Because it is static, it is shared by every instance
     * of this service class.
     */
    private static RelativeLayout overlay;
    FieldSurfaceView surfaceView;

    /**
     * These fields hold the settings used for the next overlay. readExtras replaces all of them on
     * each start intent that carries extras.
     */
    private int delayIndex = 1; // по умолчанию 10 сек
    private int delayTime = 5; // 5 сек по умолчанию
    private boolean transparentIcon = false;
    private int fishSize = 0;
    private boolean fishSound = false;
    private boolean stopService = false;
    private boolean fishedgeNarrow = true;
    private boolean fishedgeWide = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null; // Если Service запущен вызовом StartService тогда вернуть null
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Messages are handled on a separate thread
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_DEFAULT);
        // The thread must be started before getLooper is called, since the looper only exists once
        // the thread runs.
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    /*
     *Handler for main messages
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DebugLog.log("Service: handleMessage() msg=" + msg + " (" + (msg.what == 1 ? "start job" : "stop service"));
            // Only what == 1 starts the overlay. Any other value, including the 0 sent by
            // onStartCommand and onDestroy, tears it down.
            if (msg.what == 1) {
                showForegroundNotification();
                addOverlay();
            } else {
                cleanUp();
            }
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.log("Service: onDestroy()");
        // Cleanup is queued rather than run directly. It runs after any start message still
        // pending, and the handler thread quits after it.
        handler.sendEmptyMessage(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                looper.quit();
            }
        });
        super.onDestroy();
    }

    /**
     * Stops the view's drawing loop, empties the overlay and removes its window, then leaves the
     * foreground state. It is synchronized with addOverlay, so a stop cannot run in the middle of
     * building the overlay.
     */
    public synchronized void cleanUp() {
        DebugLog.log("Service: cleanUp() Do we need to clean? " + (overlay != null));
        if (overlay != null) {
            surfaceView = (FieldSurfaceView) overlay.findViewById(R.id.view_Scan);
            DebugLog.log("Service: cleanUp() mBugDrawer == null " + (surfaceView == null));
            if (surfaceView != null) {
                surfaceView.stopDrawing();
            }
            // The children are detached before the window itself is removed.
            overlay.removeAllViews();

            try {
                WindowManager wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
                wm.removeView(overlay);
                DebugLog.log("Service: cleanUp() removed mOrverlay view from screen");
            } catch (Exception e) {
                DebugLog.log("Service: cleanUp() errorf removing mOrverlay view from screen:" + e.getMessage());
                overlay = null;
            }

            // Reached whether or not removeView threw, so a later start always inflates a new
            // overlay instead of reusing a half-removed one.
            overlay = null;
        }

        // Runs even when there was no overlay, so a stop always removes the foreground
        // notification shown by a start.
        stopForeground(true);
    }

    /**
     * Used to build and start foreground service.
     */
    private void showForegroundNotification() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(transparentIcon ? R.drawable.transparent_icon : notificationIcon())
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.notification_msg));

        Intent loadingIntent = new Intent(this, LoadingActivity.class);
        loadingIntent.setAction("someactionbugfix");
        loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification opens LoadingActivity with this boolean extra set to true.
        loadingIntent.putExtra("com.just4funmobile.loading.removeAnimal", true);

        //On click on notification open launcher
        builder.setContentIntent(PendingIntent.getActivity(this, 0, loadingIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        notification = builder.getNotification();
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // The id 128 is nonzero, as startForeground requires. Reusing it on a later start replaces
        // the same notification.
        startForeground(128, notification);
    }

    // на Android 5.0 и выше используется отдельная иконка уведомления
    private int notificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification : R.mipmap.ic_launcher;
    }

    @SuppressWarnings("deprecation")
    private synchronized void addOverlay() {
        if (overlay == null) {
            // The window spans the whole screen and never takes focus, and its translucent pixel
            // format lets the transparent surface show the screen beneath.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

            overlay = (RelativeLayout) ((LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_fish, null);
            // The view is configured before addView, because its surface, and with it the delayed
            // start time read in surfaceCreated, only exists once the window is attached. Sound
            // starts here, at once, and does not wait for the animation delay.
            surfaceView = (FieldSurfaceView) overlay.findViewById(R.id.view_Scan);
            surfaceView.playSound(this, fishSound);  // если true то играет звук
            surfaceView.setDelay(delayIndex, delayTime);
            // The narrow-edge setting is passed as alternate and the wide-edge setting as reverse.
            surfaceView.setOptions(fishedgeNarrow, fishedgeWide);
            surfaceView.setFishSize(fishSize);

            WindowManager wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
            wm.addView(overlay, layoutParams);
        }
    }

    /**
     * A null intent, as after a sticky restart, or one without extras leaves the fields as they
     * are, including stopService. A start then uses the current values.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                readExtras(extras);
            }
        }
        DebugLog.log("Service: onStartCommand() mStopService=" + stopService);

        int command;
        if (stopService) {
            DebugLog.log("Service: onStartCommand() send stop message result=" + handler.sendEmptyMessage(0));
            command = Service.START_NOT_STICKY;
        } else {
            DebugLog.log("Service: onStartCommand() send start message result=" + handler.sendEmptyMessage(1));
            // START_STICKY asks the system to restart the service after it is killed, while a stop
            // returns START_NOT_STICKY so the service is not revived.
            command = Service.START_STICKY;
        }

        return command;
    }

    /**
     * Every key is read with its own default, so a key missing from the bundle resets that field
     * to the default rather than keeping its last value. For example, a bundle with no
     * "bundle.fish_sound" turns sound on.
     */
    private void readExtras(Bundle extras) {
        delayIndex = extras.getInt("bundle.delay.index", 1);
        delayTime = extras.getInt("bundle.delay.time", 5);
        transparentIcon = extras.getBoolean("bundle.transparent.icon", false);
        fishSize = extras.getInt("bundle.fish_size", 0);
        fishSound = extras.getBoolean("bundle.fish_sound", true);
        stopService = extras.getBoolean("bundle.stop_service", false);
        fishedgeNarrow = extras.getBoolean("bundle.fishedge_narrow", true);
        fishedgeWide = extras.getBoolean("bundle.fishedge_wide", false);
    }
}
