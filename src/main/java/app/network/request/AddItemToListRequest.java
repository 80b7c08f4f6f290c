/*
 * Builds a bodiless POST that puts an item into a shopping list.
 */
package app.network.request;

import android.content.Context;

public class AddItemToListRequest extends ApiRequest {
    /**
     * Adds an item to a shopping list.
     */
    public AddItemToListRequest(Context context, int itemId, int shoppingListId) {
        // List 7 and item 42 give .../shoppinglist/7/items?itemId=42, so the list id sits in the
        // path and the item id in the query.
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/shoppinglist" + "/" + shoppingListId + "/items" + "?itemId=" + itemId,
                true,
                null,
                null);
    }
}
