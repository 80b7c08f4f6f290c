/*
 * Event with a fixed Hebrew name whose bundle holds only the item name.
 */
package analytics;

public final class ItemViewEvent extends AnalyticsEvent {
    public ItemViewEvent(String itemName) {
        super("אנדרואיד_עמוד_מתכון_הוסף_מוצר_לעגלה");
        this.getBundle().putString("item", itemName);
    }
}
