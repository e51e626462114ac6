/*
 * Stand-in for the push notifications SDK, which the registry does not serve whole (see README.md):
 * written from the app's callers, under the names they use, with only the members they call.
 */
package com.onesignal;

/** The result of opening a notification. */
public class OSNotificationOpenResult {
    public final OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
