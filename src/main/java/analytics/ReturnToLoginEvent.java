/*
 * Event named android_return_to_login, sent with an empty parameter bundle.
 */
package analytics;

public final class ReturnToLoginEvent extends AnalyticsEvent {
    public ReturnToLoginEvent() {
        super("android_return_to_login");
    }
}
