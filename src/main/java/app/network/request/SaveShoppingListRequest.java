package app.network.request;

import android.content.Context;

public class SaveShoppingListRequest extends ApiRequest {
    /**
     * Saves a past order or draft as a new shopping list.
     */
    public SaveShoppingListRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/shoppinglist",
                true,
                body,
                "application/json");
    }
}
