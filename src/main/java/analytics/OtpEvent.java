/*
 * Event named android_otp that carries the given platform string as a parameter.
 */
package analytics;

public final class OtpEvent extends AnalyticsEvent {
    public OtpEvent(String platform) {
        super("android_otp");
        this.getBundle().putString("platform", platform);
    }
}
