/*
 * Builds a bodiless GET of one shopping list's items, with the list id placed in the path.
 */
package app.network.request;

import android.content.Context;

public class ShoppingListItemsRequest extends ApiRequest {
    /**
     * The items of one shopping list, grouped by category.
     */
    public ShoppingListItemsRequest(Context context, int shoppingListId) {
        // List 7 gives .../shoppinglist/7/items.
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/shoppinglist" + "/" + shoppingListId + "/items",
                true,
                null,
                null);
    }
}
