/*
 * Registers itself for lifecycle events of every activity and starts loading one ad from its
 * constructor. Once that ad has arrived, the first activity that starts and is not the splash
 * screen gets it. The field is then cleared, so later starts find null and do nothing. Only
 * onActivityStarted has a body.
 */
package com.zalvalor.lyricalvideomaker.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zalvalor.lyricalvideomaker.activity.SplashScreenActivity;

/**
 * Loads one app-open ad when the application starts and shows it over the first screen after the
 * splash.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private InterstitialAd appOpenAd;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        InterstitialAd.load(application, ad -> appOpenAd = ad);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (appOpenAd != null && !(activity instanceof SplashScreenActivity)) {
            appOpenAd.d(activity);
            // Clearing the field keeps the same ad from being shown twice; nothing here loads
            // another one.
            appOpenAd = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
