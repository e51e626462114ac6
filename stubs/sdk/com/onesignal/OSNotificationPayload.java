/*
 * Stand-in for the push notifications SDK, which the registry does not serve whole (see README.md):
 * written from the app's callers, under the names they use, with only the members they call.
 */
package com.onesignal;

import org.json.JSONObject;

/** A notification's payload: its additional data and launch URL. */
public class OSNotificationPayload {
    public final JSONObject additionalData;
    public final String launchURL;

    OSNotificationPayload(String launchUrl, JSONObject additionalData) {
        this.additionalData = additionalData;
        this.launchURL = launchUrl;
    }
}
