package com.torneto.fishinphone;

import android.util.Log;

/**
 * Writes the app's debug messages to the system log under one tag.
 */
public class DebugLog {

    private static final String TAG = "FishInPhone";

    /**
     * Every message goes out at debug level under the one tag above.
     */
    static void log(String message) {
        Log.d(TAG, message);
    }
}
