/*
 * Stand-in for the mobile ads SDK, which the registry does not serve whole (see README.md): written
 * from the app's callers, under the names they use, with only the members they call.
 */
package com.google.android.gms.ads.initialization;

/** Listener told when initialisation is complete. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
