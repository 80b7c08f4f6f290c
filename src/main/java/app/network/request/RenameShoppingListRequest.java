package app.network.request;

import android.content.Context;

public class RenameShoppingListRequest extends ApiRequest {
    /**
     * Renames a shopping list; the new name is in the JSON body.
     */
    public RenameShoppingListRequest(Context context, int shoppingListId, String body) {
        super(
                context,
                HttpMethod.PUT,
                "https://api.shop.example/api/shoppinglist" + "/" + shoppingListId,
                true,
                body,
                "application/json");
    }
}
