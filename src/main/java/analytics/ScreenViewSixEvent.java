/*
 * Event with a fixed Hebrew name, sent with an empty parameter bundle.
 */
package analytics;

public final class ScreenViewSixEvent extends AnalyticsEvent {
    public ScreenViewSixEvent() {
        super("אנדרואיד_עמוד_מתכון_הוסף_הכל_לעגלה");
    }
}
