/*
 * Robolectric tests of the launcher's promo icons through MoreAppsManager and PromoLauncher.
 * Packages installed through the shadow package manager are expected to drop out of the promo
 * list. The four views show entries chosen by the saved rotation index, and a click opens an
 * installed alternate app or the store page. Rotation state lives in shared preferences, which the
 * tests write directly to move its clock.
 */
package com.torneto.fishinphone.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import com.torneto.fishinphone.AppPrefs;
import com.torneto.fishinphone.LoadingActivity;
import com.torneto.fishinphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    /**
     * The same ids, in the same order, that LoadingActivity passes to init.
     */
    private static final int[] VIEWS = {R.id.promo_0, R.id.promo_1, R.id.promo_2, R.id.promo_3};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLauncherShowsAppsNotInstalledAndOpensTheirStorePage() {
        // The starting index and the installed package together fix which four icons the
        // assertions below expect.
        AppPrefs.setOtherGamesRotationIndex(app, 1);
        install("com.torneto.antsonscreen");
        Activity launcher = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertIcons(launcher, R.drawable.apps_2, R.drawable.apps_0, R.drawable.apps_4, R.drawable.apps_6);
        // promo_0 holds the xrayscanner entry, and with no alternate app installed the click opens
        // its store page.
        launcher.findViewById(R.id.promo_0).performClick();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.torneto.xrayscanner", store.getDataString());
    }

    @Test
    public void afterTwoMinutesTheRotationMovesOnAndRestartsPastTheEnd() {
        ActivityController<LoadingActivity> launcher = Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(0, AppPrefs.getOtherGamesRotationIndex(app));

        // Two minutes and one second after the saved start, the next resume is expected to move
        // the index from 0 to 3.
        rotationStartedMillisAgo(2 * 60 * 1000 + 1000);
        // Pause and then resume rerun onResume, which calls showPromoIcons.
        launcher.pause().resume();
        assertEquals(3, AppPrefs.getOtherGamesRotationIndex(app));
        assertIcons(launcher.get(), R.drawable.apps_0, R.drawable.apps_4, R.drawable.apps_6, R.drawable.apps_1);

        // An immediate second resume is expected to leave the index at 3, since two minutes have
        // not passed again.
        launcher.pause().resume();
        assertEquals(3, AppPrefs.getOtherGamesRotationIndex(app));

        // From 18 the next move goes past the end, and the index is expected to restart at 0.
        AppPrefs.setOtherGamesRotationIndex(app, 18);
        rotationStartedMillisAgo(2 * 60 * 1000 + 1000);
        launcher.pause().resume();
        assertEquals(0, AppPrefs.getOtherGamesRotationIndex(app));
    }

    @Test
    public void aViewIdThatFindsNoViewStillUsesItsPosition() {
        Activity launcher = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // watch_view_stub is expected to find no view in the launcher; the other positions still
        // keep their own slots.
        MoreAppsManager.init(launcher, new int[]{R.id.promo_0, R.id.watch_view_stub, R.id.promo_2, R.id.promo_3});
        // With index 5, positions 0, 2 and 3 are expected to show apps_6, apps_5 and apps_7; the
        // entry for position 1 is not shown anywhere.
        AppPrefs.setOtherGamesRotationIndex(app, 5);
        MoreAppsManager.showPromoIcons(launcher);

        assertEquals(R.drawable.apps_6, iconOf(launcher, R.id.promo_0));
        assertEquals(R.drawable.apps_5, iconOf(launcher, R.id.promo_2));
        assertEquals(R.drawable.apps_7, iconOf(launcher, R.id.promo_3));
    }

    @Test
    public void aClickOpensTheAlternateAppWhereItIsInstalled() {
        // Registering a MAIN/LAUNCHER filter lets getLaunchIntentForPackage find the alternate
        // package, so the click launches it instead of the store page.
        ComponentName alternate = new ComponentName("com.altpublisher.xrayscanner", "com.altpublisher.xrayscanner.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alternate);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alternate, filter);
        AppPrefs.setOtherGamesRotationIndex(app, 1);
        Activity launcher = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        launcher.findViewById(R.id.promo_0).performClick();
        assertEquals(alternate, shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void promoInfosListTheAppsNotInstalledAndEndWithTheLogo() {
        install("com.just4funmobile.catwalksinphone");
        // With catwalksinphone installed, the list is expected to be as long as
        // MoreAppsManager.apps and to end with the logo entry.
        PromoInfo[] infos = MoreAppsManager.buildPromoInfos(app);

        assertEquals(MoreAppsManager.apps.length, infos.length);
        assertEquals(R.drawable.apps_2, infos[0].iconResId);
        assertEquals("com.torneto.xrayscanner", infos[0].packageName);
        assertEquals("com.altpublisher.antsonscreen", infos[1].altPackageName);
        assertEquals("com.torneto.flyinphone", infos[infos.length - 2].packageName);
        PromoInfo logo = infos[infos.length - 1];
        assertEquals(R.drawable.j4f_logo, logo.iconResId);
        assertEquals(app.getString(R.string.moreApps_j4fapps_title), logo.title);
        // The logo entry carries no package name and no alternate package name.
        assertNull(logo.packageName);
        assertNull(logo.altPackageName);
    }

    private void install(String packageName) {
        // A bare PackageInfo is enough for isHidden, which only asks getPackageInfo whether the
        // name exists.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // The rotation clock is the wall clock: an earlier start is saved as such.
    private void rotationStartedMillisAgo(long millis) {
        // commit writes synchronously, so the next resume reads the earlier start time.
        app.getSharedPreferences("fishinphone.shared.name", Context.MODE_PRIVATE).edit()
                .putLong("fishinphone.othergamesrotationtime", System.currentTimeMillis() - millis).commit();
    }

    private static void assertIcons(Activity launcher, int... icons) {
        for (int i = 0; i < VIEWS.length; i++) {
            // Every slot is expected to be visible and to show a drawable created from the given
            // resource.
            assertEquals(View.VISIBLE, launcher.findViewById(VIEWS[i]).getVisibility());
            assertEquals(icons[i], iconOf(launcher, VIEWS[i]));
        }
    }

    private static int iconOf(Activity launcher, int id) {
        ImageView view = launcher.findViewById(id);
        // The shadow records the resource id the drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
