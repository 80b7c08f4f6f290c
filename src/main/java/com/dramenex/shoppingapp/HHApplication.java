/*
 * Application subclass that, on creation, starts OneSignal push handling, Bugsnag crash reporting,
 * the auth, cart and context holders and Google Places, and turns notification payloads into
 * MainActivity launches. Both notification handlers first acknowledge the message through
 * PushTokenApi (status 2 when opened, 1 when it arrives in the foreground). Both then funnel into
 * openFromNotification. registerDeviceForSession runs a chained logout: a logout request, wiping
 * both preference stores, fetching configuration again, re-registering the push id and opening the
 * anonymous login screen. currentActivity is the host for the dialogs shown from the foreground
 * handler and the logout error path, and this class only reads it.
 */
package com.dramenex.shoppingapp;

import app.customer.AuthenticationManager;
import app.customer.CartManager;
import app.customer.PushTokenApi;
import app.customer.SettingsRepository;
import core.AppContextHolder;
import app.dialogs.AppDialogs;

import preferences.AppPreferences;
import preferences.PreferenceHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bugsnag.android.Bugsnag;
import com.google.android.libraries.places.api.Places;
import com.dramenex.shoppingapp.view.screens.BaseActivity;
import com.dramenex.shoppingapp.view.screens.anonymous.AnonymousLoginActivity;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.onesignal.OSDeviceState;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HHApplication extends Application {
    public static final Companion companion = new Companion(null);
    /**
     * Holds the system font scale captured in onCreate; it stays 1.0 until onCreate runs and is
     * not refreshed on later configuration changes here.
     */
    public static float fontScale = 1.0f;
    public Activity currentActivity;

    /**
     * Handles a tap on a notification: it acknowledges the message, then opens the screen the
     * payload's additional data asks for.
     */
    public final class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
        private final Application application;

        public NotificationOpenedHandler(Application application) {
            this.application = application;
        }

        private static void onOpenedError(Error error) {
        }

        @Override
        public void notificationOpened(OSNotificationOpenedResult osNotificationOpenedResult) {
            // Status 2 marks the message as opened; errors go to an empty handler, and the
            // navigation below does not depend on the acknowledgement's outcome.
            new PushTokenApi(this.application, error -> onOpenedError(error))
                    .acknowledgePushMessage(osNotificationOpenedResult.getNotification().getNotificationId(), 2);
            JSONObject json = osNotificationOpenedResult.getNotification().getAdditionalData();
            HHApplication app = HHApplication.this;
            HHApplication.openNotificationAction(app, json, this.application);
        }
    }

    /**
     * Handles a notification that arrives while the app is in the foreground, replacing the system
     * banner with an in-app confirm dialog.
     */
    public final class NotificationReceivedHandler implements OneSignal.OSNotificationWillShowInForegroundHandler {
        private final Application application;

        public NotificationReceivedHandler(Application application) {
            this.application = application;
        }

        private static void onReceivedError(Error error) {
        }

        /**
         * The dialog uses the notification's title and body; the payload action runs only if the
         * user confirms.
         */
        private static void showReceivedNotification(HHApplication app, OSNotificationReceivedEvent event, NotificationReceivedHandler handler) {
            AppDialogs.showConfirmDialog(app.currentActivity, event.getNotification().getTitle(), event.getNotification().getBody(),
                    () -> openReceivedNotification(event, app, handler));
        }

        private static void openReceivedNotification(OSNotificationReceivedEvent event, HHApplication app, NotificationReceivedHandler handler) {
            JSONObject json = event.getNotification().getAdditionalData();
            HHApplication.openNotificationAction(app, json, handler.application);
        }

        @Override
        public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
            new PushTokenApi(this.application, error -> onReceivedError(error))
                    .acknowledgePushMessage(event.getNotification().getNotificationId(), 1);
            // Posted to the main looper because the dialog must be built on the UI thread, and the
            // OneSignal callback is not guaranteed to run there.
            new Handler(Looper.getMainLooper()).post(() -> showReceivedNotification(HHApplication.this, event, this));
            // Completing with null tells OneSignal not to show its own notification, so the
            // confirm dialog is the only thing the user sees.
            event.complete(null);
        }
    }

    private static void onStatusCheckError(Error error) {
    }

    /**
     * Static bridge that lets the inner handlers reach the private openFromNotification on the
     * outer instance.
     */
    public static final void openNotificationAction(HHApplication app, JSONObject json, Application application) {
        app.openFromNotification(json, application);
    }

    private final void initBugsnag() {
        Bugsnag.start(this);
    }

    private final void initOneSignal() {
        // Verbose output goes to logcat, while NONE turns off the SDK's on-screen alert dialogs.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        // The handlers are set after initWithContext and setAppId so the SDK is ready when they
        // are attached.
        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler(this));
        OneSignal.setNotificationWillShowInForegroundHandler(new NotificationReceivedHandler(this));
    }

    /**
     * Example: {"ActionCode":"2","Url":"x"} adds the extra Url="x"; a null payload, or any other
     * code, opens MainActivity with no extras, and a missing field comes through optString as an
     * empty string.
     */
    private final void openFromNotification(JSONObject json, Application application) {
        Intent intent = new Intent(application, MainActivity.class);
        // ActionCode 1 opens a campaign, 2 opens a URL
        if (json != null && "1".equals(json.optString("ActionCode"))) {
            intent.putExtra("CampaignID", json.optString("CampaignID"));
        } else if (json != null && "2".equals(json.optString("ActionCode"))) {
            intent.putExtra("Url", json.optString("Url"));
        }
        // NEW_TASK is needed because the launch comes from an Application context; CLEAR_TOP
        // brings an existing MainActivity forward and finishes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void onAppResumed() {
    }

    /**
     * Shows the loading state, then logs the OneSignal user id out. The id is read before the
     * request so the same id can be registered again for the anonymous session. On error, only the
     * loading state is cleared.
     */
    public final void registerDeviceForSession(BaseActivity baseActivity) {
        AppDialogs.setLoading(baseActivity, true);
        OSDeviceState deviceState = OneSignal.getDeviceState();
        String pushId = deviceState.getUserId();
        new PushTokenApi(this, error -> {
            AppDialogs.setLoading(baseActivity, false);
            onStatusCheckError(error);
        })
                .logout(OneSignal.getDeviceState().getUserId(), () -> clearSessionAndLogin(this, pushId, baseActivity));
    }

    /**
     * Both stores are cleared before the configuration fetch, and commit writes synchronously, so
     * the fetch and the anonymous login start from empty preferences.
     */
    private static void clearSessionAndLogin(HHApplication app, String pushId, BaseActivity activity) {
        PreferenceHelper.getInstance(app).clear();
        new AppPreferences(app).edit().clear().commit();
        new SettingsRepository(app, error -> showLogoutError(app, error))
                .fetchConfiguration(false, () -> startAnonymousLogin(app, pushId, activity));
    }

    /**
     * The error passed in is not shown; the user always sees the generic session-expired message
     * on currentActivity.
     */
    private static void showLogoutError(HHApplication app, Error error) {
        AppDialogs.showErrorDialog(app.currentActivity, app.getString(R.string.common_error_title),
                app.getString(R.string.session_expired_error_logout));
    }

    /**
     * Registers the push id again, marks the user as anonymous and opens AnonymousLoginActivity
     * with ShowLogin set. The calling activity is finished so Back cannot return to the logged-in
     * screen.
     */
    private static void startAnonymousLogin(HHApplication app, String pushId, BaseActivity activity) {
        new PushTokenApi(app, error -> onAnonymousRequestError(error)).registerPushToken(pushId);
        PreferenceHelper.getInstance(app).putBoolean("AnonymousUser", true);
        AppDialogs.setLoading(activity, false);
        Intent intent = new Intent(app, AnonymousLoginActivity.class);
        intent.putExtra("ShowLogin", true);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void onAnonymousRequestError(Error error) {
    }

    @Override
    public void onCreate() {
        // OneSignal is started first so notification handlers are in place before the other
        // services come up; the font scale is then captured from the current configuration.
        super.onCreate();
        initOneSignal();
        initBugsnag();
        AuthenticationManager.init(this);
        CartManager.setAppContext(this);
        fontScale = getResources().getConfiguration().fontScale;
        AppContextHolder.INSTANCE.init(this);

        Places.initialize(this, "YOUR_GOOGLE_PLACES_API_KEY");
    }

    /**
     * Holds no members; its public constructor ignores the marker and delegates to the private
     * one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
