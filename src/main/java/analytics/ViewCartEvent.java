/*
 * Event named view_cart, sent with an empty parameter bundle.
 */
package analytics;

public final class ViewCartEvent extends AnalyticsEvent {
    public ViewCartEvent() {
        super("view_cart");
    }
}
