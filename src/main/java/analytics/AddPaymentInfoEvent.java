/*
 * Event named add_payment_info, sent with an empty parameter bundle.
 */
package analytics;

public final class AddPaymentInfoEvent extends AnalyticsEvent {
    public AddPaymentInfoEvent() {
        super("add_payment_info");
    }
}
