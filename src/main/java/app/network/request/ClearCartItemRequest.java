package app.network.request;

import android.content.Context;

public class ClearCartItemRequest extends ApiRequest {
    /**
     * Adds every item of a shopping list to the cart.
     */
    public ClearCartItemRequest(Context context, int shoppingListId) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/shoppinglist/addToCart" + "/" + shoppingListId,
                true,
                null,
                null);
    }
}
