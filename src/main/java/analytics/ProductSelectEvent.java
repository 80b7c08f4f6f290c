/*
 * The event name is a fixed prefix followed by selectedItem, and the bundle holds only the screen.
 */
package analytics;

public final class ProductSelectEvent extends AnalyticsEvent {
    public ProductSelectEvent(String screenName, String selectedItem) {
        super("אנדרואיד_תפריט_ראשי_" + selectedItem);
        this.getBundle().putString("screen", screenName);
    }
}
