package com.onesignal;

/**
 * Stand-in for OneSignal 4.x's OSDeviceState (see OneSignal): the device's push subscription.
 */
public class OSDeviceState {
    private final String userId;

    OSDeviceState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
