/*
 * Event with a fixed Hebrew name, sent with an empty parameter bundle.
 */
package analytics;

public final class ScreenViewOneEvent extends AnalyticsEvent {
    public ScreenViewOneEvent() {
        super("אנדרואיד_עמוד_שירות_לקוחות_טלפון");
    }
}
