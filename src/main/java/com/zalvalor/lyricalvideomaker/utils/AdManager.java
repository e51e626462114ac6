/*
 * Static helpers around one shared interstitial field and banner containers. init starts the ads
 * SDK, and its completion callback loads an interstitial into the static field; each later load
 * replaces it, and loadAd is just another name for loadInterstitial. All three banner entry points
 * end in showBanner.
 */
package com.zalvalor.lyricalvideomaker.utils;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Holds the one interstitial the screens share and fills banner containers.
 */
public class AdManager {
    public static InterstitialAd interstitialAd;

    /**
     * Initialises the ads SDK, then loads the first interstitial.
     */
    public static void init(Activity activity) {
        MobileAds.initialize(activity, status -> loadInterstitial(activity));
    }

    public static void loadInterstitial(Activity activity) {
        InterstitialAd.load(activity, ad -> interstitialAd = ad);
    }

    public static void loadAd(Activity activity) {
        loadInterstitial(activity);
    }

    public static void showBanner(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity);
        // Emptying the container first means repeated calls leave exactly one banner in it instead
        // of stacking them.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd();
    }

    public static void loadBanner(Activity activity, LinearLayout container) {
        showBanner(activity, container);
    }

    public static void showDialogBanner(Activity activity, LinearLayout container) {
        showBanner(activity, container);
    }
}
