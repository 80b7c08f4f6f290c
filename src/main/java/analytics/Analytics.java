/*
 * Static front that passes initialization and event logging to FirebaseTracker, so callers call
 * init once with a Context before they log events.
 */
package analytics;

import android.content.Context;

public final class Analytics {
    public static final Analytics INSTANCE = new Analytics();

    public static final void init(Context context) {
        FirebaseTracker.INSTANCE.initialize(context);
    }

    public static final void logEvent(AnalyticsEvent event) {
        FirebaseTracker.INSTANCE.logEvent(event);
    }

    /**
     * trackScreenView and trackScreenName each forward to a FirebaseTracker method with an empty
     * body, so neither one records anything.
     */
    public static final void trackScreenView(String screenName) {
        FirebaseTracker.INSTANCE.logScreenName(screenName);
    }

    public static final void trackScreenName(String screenName) {
        FirebaseTracker.INSTANCE.logScreenView(screenName);
    }

    private Analytics() {
    }
}
