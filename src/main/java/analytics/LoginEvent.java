/*
 * Login event whose status parameter is the string true or false.
 */
package analytics;

public final class LoginEvent extends AnalyticsEvent {
    public LoginEvent(boolean status) {
        super("login");
        this.getBundle().putString("status", String.valueOf(status));
    }
}
