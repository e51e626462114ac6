/*
 * Stand-in for the mobile ads SDK, which the registry does not serve whole (see README.md): written
 * from the app's callers, under the names they use, with only the members they call.
 */
package com.google.android.gms.ads;

/** Full-screen content callback: a() dismissed, b() failed to show, d() shown. */
public abstract class l {
    public void a() {
    }

    public void b(a adError) {
    }

    public void d() {
    }
}
