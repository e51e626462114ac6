/*
 * Stand-in for the mobile ads SDK, which the registry does not serve whole (see README.md): written
 * from the app's callers, under the names they use, with only the members they call.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.l;

/** A full-screen ad; the stand-in shows nothing and reports it shown, then dismissed. */
public class InterstitialAd {
    private l callback;

    public interface LoadCallback {
        void onAdLoaded(InterstitialAd ad);
    }

    /** Loads an ad and hands it to the callback on the main thread. */
    public static void load(Context context, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    /** Sets the full-screen content callback. */
    public void b(l callback) {
        this.callback = callback;
    }

    /**
     * Shows the ad. After the caller has returned, the callback (which callers may set after this
     * call) hears that the ad was shown and then dismissed.
     */
    public void d(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.d();
                callback.a();
            }
        });
    }
}
