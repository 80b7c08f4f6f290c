/*
 * Event with a fixed Hebrew name, sent with an empty parameter bundle.
 */
package analytics;

public final class ScreenViewTwoEvent extends AnalyticsEvent {
    public ScreenViewTwoEvent() {
        super("אנדרואיד_עמוד_שירות_לקוחות_סמס");
    }
}
