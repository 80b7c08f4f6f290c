/*
 * Event with a fixed Hebrew name, sent with an empty parameter bundle.
 */
package analytics;

public final class ScreenViewFourEvent extends AnalyticsEvent {
    public ScreenViewFourEvent() {
        super("אנדרואיד_זמני_משלוח");
    }
}
