package com.onesignal;

/**
 * Stand-in for OneSignal 4.x's OSNotificationReceivedEvent (see OneSignal): a notification that
 * arrived while the app is on screen.
 */
public class OSNotificationReceivedEvent {
    private final OSNotification notification;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /** The app's answer: the notification to show in the tray, or null to show none. */
    public void complete(OSNotification notificationToDisplay) {
        if (notificationToDisplay != null) {
            OneSignal.display(notificationToDisplay);
        }
    }
}
