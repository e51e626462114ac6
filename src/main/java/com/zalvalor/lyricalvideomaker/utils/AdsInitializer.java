/*
 * The constructor stores the activity statically, so it must run before initialize; otherwise
 * AdManager receives null.
 */
package com.zalvalor.lyricalvideomaker.utils;

import android.app.Activity;

public class AdsInitializer {
    private static Activity activity;

    public AdsInitializer(Activity activity) {
        AdsInitializer.activity = activity;
    }

    public static void initialize() {
        AdManager.init(activity);
    }
}
