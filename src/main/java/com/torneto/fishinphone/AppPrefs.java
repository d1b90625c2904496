/*
 * Persists the app's settings and bookkeeping flags as key-value pairs in one private
 * SharedPreferences file, with a static getter and setter per key. Every method takes a Context
 * and opens the same file by PREFS_NAME. A read returns its stored value, or a built-in default if
 * nothing was stored. A write goes through an editor and commit(), so it is saved synchronously
 * before the method returns. The class keeps no state of its own, so calls may come in any order,
 * and a getter called before its setter just returns its default. MoreAppsManager reads and
 * advances the rotation time and index to rotate the promo icons.
 */
package com.torneto.fishinphone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple class for saving/getting application preferences.
 */
public class AppPrefs {

    /**
     * Every accessor uses this one file name. Changing it, or any key string below, leaves earlier
     * saved values behind, and reads then fall back to their defaults.
     */
    private static final String PREFS_NAME = "fishinphone.shared.name";
    private static final String DELAY = "fishinphone.delay";
    private static final String DELAY_CUSTOM = "fishinphone.delay.custom";
    private static final String RATED = "fishinphone.rated";
    private static final String RATED_TIME = "fishinphone.rated.time";
    private static final String TRANSPARENT_ICON = "fishinphone.transparent.icon";
    private static final String SOUND = "fishinphone.sound";
    private static final String RUNS_AT_LEAST_ONCE = "fishinphone.runs.at.least.once";
    private static final String PRESSED_START = "fishinphone.pressed_start";
    private static final String TIP_COUNTER = "fishinphone.tip.counter";
    private static final String FISHSIZE = "fishinphone.fishsize";
    /**
     * The rotation time and the rotation index below work as a pair: showPromoIcons saves both
     * each time it advances the displayed promo icons.
     */
    private static final String OTHER_GAMES_ROTATION_TIME = "fishinphone.othergamesrotationtime";
    private static final String OTHER_GAMES_ROTATION_INDEX = "fishinphone.othergamesrotationindex";
    private static final String FIRST_TIME_APP_RUN = "fishinphone.firstTimeAppRun";
    private static final String EDGE_NARROW = "fishinphone.edgeNarrow";
    private static final String EDGE_WIDE = "fishinphone.edgeWide";

    /**
     * Overwrites the stored delay. getDelay returns 0 until this has been called at least once.
     */
    public static final void setDelay(Context context, int delay) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(DELAY, delay);
        editor.commit();
    }

    public static final int getDelay(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(DELAY, 0);
    }

    /**
     * Kept under a key separate from DELAY, so both values persist side by side. getDelayCustom
     * defaults to 15 when nothing was stored.
     */
    public static final void setDelayCustom(Context context, int delay) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(DELAY_CUSTOM, delay);
        editor.commit();
    }

    public static final int getDelayCustom(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(DELAY_CUSTOM, 15);
    }

    /**
     * Only ever stores true. No method in this class writes false back, so once set, isRated stays
     * true.
     */
    public static final void setRated(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(RATED, true);
        editor.commit();
    }

    public static final boolean isRated(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(RATED, false);
    }

    /**
     * Records the current wall-clock time in milliseconds. getRatedTime returns 0 if this was
     * never called.
     */
    public static final void setRatedTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(RATED_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public static final long getRatedTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(RATED_TIME, 0);
    }


    public static final void setTransparentIcon(Context context, boolean isTransparent) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(TRANSPARENT_ICON, isTransparent);
        editor.commit();
    }

    public static final boolean isTransparentIcon(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(TRANSPARENT_ICON, false);
    }

    /**
     * Sound defaults to on: isSound returns true until false has been stored here.
     */
    public static final void setSound(Context context, boolean isOn) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SOUND, isOn);
        editor.commit();
    }

    public static final boolean isSound(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(SOUND, true);
    }

    /**
     * One-way flag like setRated: it only writes true, and isRunsAtLeastOnce reports false before
     * the first call.
     */
    public static final void setRunsAtLeastOnce(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(RUNS_AT_LEAST_ONCE, true);
        editor.commit();
    }

    public static final boolean isRunsAtLeastOnce(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(RUNS_AT_LEAST_ONCE, false);
    }

    /**
     * Unlike the one-way flags above, this one can be stored as false again.
     */
    public static final void setPressedStart(Context context, boolean isPressed) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PRESSED_START, isPressed);
        editor.commit();
    }

    public static final boolean isPressedStart(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PRESSED_START, false);
    }

    // Returns the stored counter and saves the next one, wrapping to 0 at amount
    public static final int advanceTipCounter(Context context, int amount) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Starts from 0 when no counter has been saved yet.
        int tip = settings.getInt(TIP_COUNTER, 0);
        int next = tip + 1;
        // Wraps after amount-1: with amount 3, the saved values cycle 1, 2, 0. With amount 1 or
        // less, next is always 0. The value returned is the stored one as is, so with 5 stored and
        // amount 3 the call returns 5 and saves 0.
        if (next > amount -1) next =0;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(TIP_COUNTER, next);
        editor.commit();
        // Returns the value read before the increment, so the very first call returns 0.
        return tip;
    }

    public static final int getFishSize(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(FISHSIZE, 0);
    }

    public static final void setFishSize(Context context, int fishSize) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(FISHSIZE, fishSize);
        editor.commit();
    }

    /**
     * Long.MIN_VALUE marks a time that was never set. showPromoIcons checks for exactly this value
     * to start its rotation timer.
     */
    public static final long getOtherGamesRotationTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(OTHER_GAMES_ROTATION_TIME, Long.MIN_VALUE);
    }

    /**
     * Always stamps the current time, because callers cannot pass a value of their own.
     */
    public static final void setOtherGamesRotationTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(OTHER_GAMES_ROTATION_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public static final int getOtherGamesRotationIndex(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(OTHER_GAMES_ROTATION_INDEX, 0);
    }

    /**
     * Stores the index as given. Wrapping it to the size of the apps array is left to the caller.
     */
    public static final void setOtherGamesRotationIndex(Context context, int index) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(OTHER_GAMES_ROTATION_INDEX, index);
        editor.commit();
    }

    /**
     * Stores false, the opposite of the default returned by isFirstTimeAppRun. After one call, the
     * app no longer counts as a first-time run.
     */
    public static final void clearFirstTimeAppRun(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(FIRST_TIME_APP_RUN, false);
        editor.commit();    }

    public static final boolean isFirstTimeAppRun(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(FIRST_TIME_APP_RUN, true);
    }

    /**
     * Narrow and wide are independent keys with different defaults: narrow is true and wide is
     * false. Nothing in this class keeps them exclusive, so both can be true at once.
     */
    public static final void setEdgeNarrow(Context context, boolean isNarrow) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(EDGE_NARROW, isNarrow);
        editor.commit();
    }

    public static final boolean isEdgeNarrow(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(EDGE_NARROW, true);
    }

    public static final void setEdgeWide(Context context, boolean isWide) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(EDGE_WIDE, isWide);
        editor.commit();
    }

    public static final boolean isEdgeWide(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(EDGE_WIDE, false);
    }

}
