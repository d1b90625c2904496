/*
 * Launcher activity that wires the Start button and the promo icons, and turns its intents into
 * commands for FishService. Start packs every saved preference into a start intent. An intent
 * carrying the remove flag sends a stop intent instead, whether it arrives when the activity is
 * created or later through onNewIntent. Promo icons are bound once in onCreate and refreshed on
 * each resume.
 */
package com.torneto.fishinphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torneto.fishinphone.moreapps.MoreAppsManager;

/**
 * The launcher screen: Start puts the fish on the screen, and the notification's intent takes it
 * away.
 */
public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // The four promo view ids are given in display order. Init runs here, ahead of the
        // showPromoIcons call that onResume makes later in the lifecycle.
        MoreAppsManager.init(this, new int[]{R.id.promo_0, R.id.promo_1, R.id.promo_2, R.id.promo_3});

        findViewById(R.id.button_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFish();
            }
        });
        // The launch intent is checked too, so a notification that creates a fresh activity still
        // stops the service.
        removeAnimal(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An activity that is already running receives the notification's intent here rather than
        // in onCreate.
        removeAnimal(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoreAppsManager.showPromoIcons(this);
    }

    private void startFish() {
        Intent intent = new Intent(this, FishService.class);
        // The intent carries the preference values as read at the moment of the press; later
        // changes are not in it.
        intent.putExtra("bundle.delay.index", AppPrefs.getDelay(this));
        intent.putExtra("bundle.delay.time", AppPrefs.getDelayCustom(this));
        intent.putExtra("bundle.transparent.icon", AppPrefs.isTransparentIcon(this));
        intent.putExtra("bundle.fish_size", AppPrefs.getFishSize(this));
        intent.putExtra("bundle.fish_sound", AppPrefs.isSound(this));
        intent.putExtra("bundle.fishedge_narrow", AppPrefs.isEdgeNarrow(this));
        intent.putExtra("bundle.fishedge_wide", AppPrefs.isEdgeWide(this));
        startService(intent);
    }

    // The notification opens this screen with the flag that asks to remove the animal.
    private void removeAnimal(Intent intent) {
        // The default is false, so an ordinary launch intent without the extra does nothing here.
        if (intent.getBooleanExtra("com.just4funmobile.loading.removeAnimal", false)) {
            Intent stop = new Intent(this, FishService.class);
            stop.putExtra("bundle.stop_service", true);
            startService(stop);
        }
    }
}
