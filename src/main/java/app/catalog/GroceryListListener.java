/*
 * Callbacks from GroceryListAdapter for add-all taps and per-item changes.
 */
package app.catalog;

import app.item.Item;

public interface GroceryListListener {
    void didTapAllGroceries();

    void didTapAllIngredients();

    void didUpdateItem(Item item);
}
