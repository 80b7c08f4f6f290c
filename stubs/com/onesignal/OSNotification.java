package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for OneSignal 4.x's OSNotification (see OneSignal): one push notification, read from
 * its JSON {"notificationId", "title", "body", "additionalData"}.
 */
public class OSNotification {
    private final String notificationId;
    private final String title;
    private final String body;
    private final JSONObject additionalData;

    OSNotification(JSONObject payload) {
        this.notificationId = payload.optString("notificationId");
        this.title = payload.optString("title");
        this.body = payload.optString("body");
        this.additionalData = payload.optJSONObject("additionalData");
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
