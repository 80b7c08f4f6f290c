/*
 * Event named android_btn_send_password, sent with an empty parameter bundle.
 */
package analytics;

public final class SendPasswordButtonEvent extends AnalyticsEvent {
    public SendPasswordButtonEvent() {
        super("android_btn_send_password");
    }
}
