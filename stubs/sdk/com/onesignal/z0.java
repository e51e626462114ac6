/*
 * Stand-in for the push notifications SDK, which the registry does not serve whole (see README.md):
 * written from the app's callers, under the names they use, with only the members they call.
 */
package com.onesignal;

/** The result of opening a notification. */
public class z0 {
    public final OSNotification a;

    z0(OSNotification notification) {
        a = notification;
    }
}
