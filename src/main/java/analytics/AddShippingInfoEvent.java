/*
 * Event named add_shipping_info, sent with an empty parameter bundle.
 */
package analytics;

public final class AddShippingInfoEvent extends AnalyticsEvent {
    public AddShippingInfoEvent() {
        super("add_shipping_info");
    }
}
