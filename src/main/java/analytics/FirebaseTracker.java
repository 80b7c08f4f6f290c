/*
 * Keeps a single FirebaseAnalytics handle in a static field. initialize sets the handle and
 * logEvent sends through it, so an event logged before initialize only reaches logcat.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseTracker {
  private static FirebaseAnalytics firebase;
  public static final FirebaseTracker INSTANCE = new FirebaseTracker();

  public static final synchronized void initialize(Context context) {
    firebase = FirebaseAnalytics.getInstance(context);
    if (firebase != null) {
      firebase.setAnalyticsCollectionEnabled(true);
    }

    if (firebase != null) {
      // The timeout is in milliseconds, so a session ends after 20 seconds without activity.
      firebase.setSessionTimeoutDuration(20000L);
    }

  }

  /**
   * Each event is written to the debug log whether or not Firebase has been set.
   */
  public static final void logEvent(AnalyticsEvent event) {
    Log.d("[GoogleAnalyticsInstance]", event.toString());
    FirebaseAnalytics analytics = firebase;
    if (analytics != null) {
      analytics.logEvent(event.getName(), event.getBundle());
    }

  }

  // Screen tracking is a no-op.
  public static final void logScreenView(String screenName) {
  }

  // Screen tracking is a no-op.
  public static final void logScreenName(String screenName) {
  }

  private FirebaseTracker() {
  }
}
