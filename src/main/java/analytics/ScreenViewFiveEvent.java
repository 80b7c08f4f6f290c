/*
 * Event with a fixed Hebrew name, sent with an empty parameter bundle.
 */
package analytics;

public final class ScreenViewFiveEvent extends AnalyticsEvent {
    public ScreenViewFiveEvent() {
        super("אנדרואיד_זמני_איסוף_עצמי");
    }
}
