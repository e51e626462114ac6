/*
 * Stand-in for the push notifications SDK, which the registry does not serve whole (see README.md):
 * written from the app's callers, under the names they use, with only the members they call.
 */
package com.onesignal;

import org.json.JSONObject;

/** A notification's payload: e is its additional data, f its launch URL. */
public class a1 {
    public final JSONObject e;
    public final String f;

    a1(String launchUrl, JSONObject additionalData) {
        e = additionalData;
        f = launchUrl;
    }
}
