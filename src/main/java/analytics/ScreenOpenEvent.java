/*
 * Event with a fixed Hebrew name, sent with an empty parameter bundle.
 */
package analytics;

public final class ScreenOpenEvent extends AnalyticsEvent {
    public ScreenOpenEvent() {
        super("אנדרואיד_הרשמה");
    }
}
