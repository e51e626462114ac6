/*
 * Stand-in for the push notifications SDK, which the registry does not serve whole (see README.md):
 * written from the app's callers, under the names they use, with only the members they call.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/** The SDK's entry point: a builder that keeps its settings and the opened-notification handler. */
public class s1 {
    private static p settings;

    /** How a notification shows while the app is in front. */
    public enum b0 {
        Notification
    }

    /** Told when the user opens a notification. */
    public interface z {
        void a(z0 result);
    }

    public static p o1(Context context) {
        return new p();
    }

    /**
     * Hands an opened notification to the handler the app gave, the way a tap on a notification
     * does.
     */
    public static void notificationOpened(String launchUrl, JSONObject additionalData) {
        if (settings != null && settings.openedHandler != null) {
            settings.openedHandler.a(new z0(new OSNotification(new a1(launchUrl, additionalData))));
        }
    }

    public static class p {
        private z openedHandler;
        private b0 inFocusDisplaying;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        public p c(z handler) {
            openedHandler = handler;
            return this;
        }

        public p a(b0 displayOption) {
            inFocusDisplaying = displayOption;
            return this;
        }

        public p d(boolean unsubscribe) {
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        /** Starts the SDK with these settings. */
        public void b() {
            settings = this;
        }
    }
}
