/*
 * Event named android_btn_forgot_password, sent with an empty parameter bundle.
 */
package analytics;

public final class ForgotPasswordButtonEvent extends AnalyticsEvent {
    public ForgotPasswordButtonEvent() {
        super("android_btn_forgot_password");
    }
}
