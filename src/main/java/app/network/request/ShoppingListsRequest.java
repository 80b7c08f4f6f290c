/*
 * Builds a bodiless GET of all the customer's shopping lists, on the same path the save-list POST
 * uses.
 */
package app.network.request;

import android.content.Context;

public class ShoppingListsRequest extends ApiRequest {
    /**
     * The customer's shopping lists.
     */
    public ShoppingListsRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/shoppinglist",
                true,
                null,
                null);
    }
}
