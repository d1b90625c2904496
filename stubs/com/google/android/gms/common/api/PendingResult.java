package com.google.android.gms.common.api;

/**
 * Stand-in for Play services (not served by Maven Central): the link to the paired device is not
 * rebuilt. Only the members MainActivity calls.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once; Play services blocks.
     */
    public R await() {
        return result;
    }
}
