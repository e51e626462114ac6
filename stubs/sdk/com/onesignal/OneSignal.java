/*
 * Stand-in for the push notifications SDK, which the registry does not serve whole (see README.md):
 * written from the app's callers, under the names they use, with only the members they call.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/** The SDK's entry point: a builder that keeps its settings and the opened-notification handler. */
public class OneSignal {
    private static Builder settings;

    /** How a notification shows while the app is in front. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    /** Told when the user opens a notification. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Hands an opened notification to the handler the app gave, the way a tap on a notification
     * does.
     */
    public static void notificationOpened(String launchUrl, JSONObject additionalData) {
        if (settings != null && settings.openedHandler != null) {
            settings.openedHandler.notificationOpened(
                    new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(launchUrl, additionalData))));
        }
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;
        private OSInFocusDisplayOption inFocusDisplaying;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            inFocusDisplaying = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        /** Starts the SDK with these settings. */
        public void init() {
            settings = this;
        }
    }
}
