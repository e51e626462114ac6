/*
 * Stand-in for the mobile ads SDK, which the registry does not serve whole (see README.md): written
 * from the app's callers, under the names they use, with only the members they call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.a0.b;
import com.google.android.gms.ads.a0.c_2;

/** The SDK's entry point: initialisation and the request configuration. */
public class o {
    private static r requestConfiguration;

    /** Initialises the SDK and tells the listener on the main thread, as the SDK does. */
    public static void a(Context context, c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b()));
    }

    public static void b(r configuration) {
        requestConfiguration = configuration;
    }
}
