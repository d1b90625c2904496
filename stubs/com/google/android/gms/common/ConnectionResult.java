package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Stand-in for Play services (not served by Maven Central): the link to the paired device is not
 * rebuilt. Only the members MainActivity calls.
 */
public class ConnectionResult {

    private final PendingIntent resolution;

    public ConnectionResult(PendingIntent resolution) {
        this.resolution = resolution;
    }

    /**
     * Play services also requires a nonzero status code.
     */
    public boolean hasResolution() {
        return resolution != null;
    }
}
