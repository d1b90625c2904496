package com.google.android.gms.wearable;

/**
 * Stand-in for Play services (not served by Maven Central): the link to the paired device is not
 * rebuilt. Only the members MainActivity calls.
 */
public interface Node {
    String getId();
}
