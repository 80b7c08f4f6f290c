/*
 * Builds a view_item event from separate item fields. The id is stored as a string, and unlike
 * CartChangeEvent it adds no value, currency or quantity keys.
 */
package analytics;

public final class ViewItemEvent extends AnalyticsEvent {
    public ViewItemEvent(int itemId, String itemName, String itemCategory, String itemSubcategory, double price) {
        super("view_item");
        this.getBundle().putString("item_id", String.valueOf(itemId));
        this.getBundle().putString("item_name", itemName);
        this.getBundle().putString("item_category", itemCategory);
        this.getBundle().putString("item_category2", itemSubcategory);
        this.getBundle().putDouble("price", price);
    }
}
