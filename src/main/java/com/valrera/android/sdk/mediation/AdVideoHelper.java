package com.valrera.android.sdk.mediation;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AdVideoHelper {
    /**
     * The game's activity, set by the game.
     */
    public static WeakReference<Activity> mainActivity;
}
