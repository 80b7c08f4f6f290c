/*
 * Builds an add_to_cart or remove_from_cart event from the item's id, name, categories, NET price
 * and the amount, with currency ILS.
 */
package analytics;

import app.item.Item;

public final class CartChangeEvent extends AnalyticsEvent {
    public CartChangeEvent(Item item, double amount) {
      // An amount of zero or less, including 0.0, gives remove_from_cart.
      super(amount > 0.0D ? "add_to_cart" : "remove_from_cart");
      this.getBundle().putString("item_id", String.valueOf(item.getItemId()));
      this.getBundle().putString("item_name", item.getName());
      this.getBundle().putString("item_category", item.getCategoryName());
      this.getBundle().putString("item_category2", item.getSubCategoryName());
      this.getBundle().putDouble("price", item.getPriceNET());
      this.getBundle().putDouble("value", item.getPriceNET() * amount);
      this.getBundle().putString("currency", "ILS");
      // putQuantity writes its own value key and replaces the one set above, and with mask 4 the
      // quantity fields come from the base price, not from amount.
      AnalyticsEvent.QuantityHelper.putQuantityWithDefaults(helper, this.getBundle(), item, 0.0D, 4, null);
   }
}
