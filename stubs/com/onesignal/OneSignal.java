package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the OneSignal 4.x push SDK, whose service only talks to its maker's servers. It
 * keeps the app's calls under their real names. The device gets a push user id of its own (kept
 * across starts). A local caller plays the push service: deliverNotification hands over an
 * arriving notification (the foreground handler gets it while an activity of the app is on
 * screen, otherwise it waits in the tray), and openNotification is the user tapping one (the
 * opened handler gets it). A notification is given as JSON:
 * {"notificationId": "...", "title": "...", "body": "...", "additionalData": {...}}.
 */
public final class OneSignal {
    private static final String TAG = "OneSignal";
    private static final String PREFS = "onesignal_standin";

    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSNotificationWillShowInForegroundHandler {
        void notificationWillShowInForeground(OSNotificationReceivedEvent notificationReceivedEvent);
    }

    private static LOG_LEVEL logLevel = LOG_LEVEL.WARN;
    private static Context appContext;
    private static String appId;
    private static String userId;
    private static OSNotificationOpenedHandler openedHandler;
    private static OSNotificationWillShowInForegroundHandler foregroundHandler;
    private static int resumedActivities;
    private static final List<OSNotification> tray = new ArrayList<>();

    private OneSignal() {
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        logLevel = logCatLevel;
    }

    public static void initWithContext(Context context) {
        if (appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        resumedActivities = 0;
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("userId", userId).apply();
        }
        // Tells whether the app is on screen when a notification arrives.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    resumedActivities++;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    resumedActivities--;
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        log("initialized, user id " + userId);
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
        log("app id " + appId);
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void setNotificationWillShowInForegroundHandler(OSNotificationWillShowInForegroundHandler handler) {
        foregroundHandler = handler;
    }

    /**
     * The device's push subscription, or null before initWithContext and setAppId.
     */
    public static OSDeviceState getDeviceState() {
        if (appContext == null || appId == null) {
            return null;
        }
        return new OSDeviceState(userId);
    }

    /** Removes the app's notifications from the tray. */
    public static void clearOneSignalNotifications() {
        tray.clear();
    }

    /**
     * A notification arrives from the push service, on the main thread as the SDK delivers it.
     */
    public static void deliverNotification(JSONObject payload) {
        final OSNotification notification = new OSNotification(payload);
        new Handler(Looper.getMainLooper()).post(() -> {
            log("received " + notification.getNotificationId());
            if (resumedActivities > 0 && foregroundHandler != null) {
                foregroundHandler.notificationWillShowInForeground(new OSNotificationReceivedEvent(notification));
            } else {
                tray.add(notification);
            }
        });
    }

    static void display(OSNotification notification) {
        tray.add(notification);
    }

    /**
     * The user taps a notification; it leaves the tray and the opened handler gets it.
     */
    public static void openNotification(JSONObject payload) {
        final OSNotification notification = new OSNotification(payload);
        new Handler(Looper.getMainLooper()).post(() -> {
            log("opened " + notification.getNotificationId());
            for (int i = tray.size() - 1; i >= 0; i--) {
                if (tray.get(i).getNotificationId().equals(notification.getNotificationId())) {
                    tray.remove(i);
                }
            }
            if (openedHandler != null) {
                openedHandler.notificationOpened(new OSNotificationOpenedResult(notification));
            }
        });
    }

    private static void log(String message) {
        if (logLevel.compareTo(LOG_LEVEL.INFO) >= 0) {
            Log.i(TAG, message);
        }
    }
}
