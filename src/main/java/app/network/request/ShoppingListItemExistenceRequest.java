/*
 * Builds a bodiless GET that asks, for each of the customer's shopping lists, whether it contains
 * a given item.
 */
package app.network.request;

import android.content.Context;

public class ShoppingListItemExistenceRequest extends ApiRequest {
    /**
     * For each shopping list, whether it holds the item.
     */
    public ShoppingListItemExistenceRequest(Context context, int itemId) {
        // Item 42 gives .../itemExistence/?itemId=42.
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/shoppinglist/itemExistence/" + "?itemId=" + itemId,
                true,
                null,
                null);
    }
}
