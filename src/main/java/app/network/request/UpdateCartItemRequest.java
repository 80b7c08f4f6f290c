package app.network.request;

import android.content.Context;

public class UpdateCartItemRequest extends ApiRequest {
    /**
     * Adds an item with its quantity and unit to the favorites.
     */
    public UpdateCartItemRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/item/addItemFav",
                true,
                body,
                "application/json");
    }
}
