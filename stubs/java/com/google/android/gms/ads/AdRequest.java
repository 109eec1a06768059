// Stand-in for the Mobile Ads SDK's ad request: the test device ids it was built with.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public final List<String> testDevices;

    AdRequest(Builder builder) {
        testDevices = builder.testDevices;
    }

    public static class Builder {
        final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
