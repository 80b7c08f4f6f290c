/*
 * Event named android_btn_update, sent with an empty parameter bundle.
 */
package analytics;

public final class UpdateButtonEvent extends AnalyticsEvent {
    public UpdateButtonEvent() {
        super("android_btn_update");
    }
}
