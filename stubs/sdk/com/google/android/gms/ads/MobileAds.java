/*
 * Stand-in for the mobile ads SDK, which the registry does not serve whole (see README.md): written
 * from the app's callers, under the names they use, with only the members they call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** The SDK's entry point: initialisation and the request configuration. */
public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    /** Initialises the SDK and tells the listener on the main thread, as the SDK does. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
