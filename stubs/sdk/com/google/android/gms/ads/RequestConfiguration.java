/*
 * Stand-in for the mobile ads SDK, which the registry does not serve whole (see README.md): written
 * from the app's callers, under the names they use, with only the members they call.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** Request configuration: the ids of the devices that get test ads. */
public class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
