package com.google.android.gms.wearable;

/**
 * Stand-in for Play services (not served by Maven Central): the link to the paired device is not
 * rebuilt. Only the members MainActivity calls.
 */
public class Wearable {

    /**
     * A plain Object, not an Api.
     */
    public static final Object API = new Object();

    public static final NodeApi NodeApi = new NodeApi();

    public static final MessageApi MessageApi = new MessageApi();
}
