/*
 * Event with a fixed Hebrew name, sent with an empty parameter bundle.
 */
package analytics;

public final class ScreenViewThreeEvent extends AnalyticsEvent {
    public ScreenViewThreeEvent() {
        super("אנדרואיד_עמוד_שירות_לקוחות_וואצאפ");
    }
}
