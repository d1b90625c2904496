package com.torneto.fishinphone.moreapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Tells which promoted apps are already installed and opens a promoted app or its store page.
 */
public class PromoLauncher {

	public static PromoLauncher create(Context context) {
		return new PromoLauncher();
	}

	/**
	 * An app that is installed on the device is not promoted.
	 */
	public static boolean isHidden(String packageName, Context context) {
		// getPackageInfo throws NameNotFoundException for a package that is not on the device.
		// Reaching the return therefore means the package is installed.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the alternate package's app where it is installed, else the primary package's store
	 * page.
	 */
	public void launch(Activity activity, String packageName, String altPackageName) {
		// This is null when the alternate package is not installed or has no launcher activity. In
		// that case the primary package's store page opens instead.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(altPackageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		activity.startActivity(intent);
	}
}
