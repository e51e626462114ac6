/*
 * Stand-in for the push notifications SDK, which the registry does not serve whole (see README.md):
 * written from the app's callers, under the names they use, with only the members they call.
 */
package com.onesignal;

/** The notification that was opened. */
public class OSNotification {
    public final OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
