/*
 * Issues an authenticated DELETE with no body, the id joined as a path segment, so id 12 targets
 * .../api/shoppinglist/12.
 */
package app.network.request;

import android.content.Context;

public class DeleteShoppingListRequest extends ApiRequest {
    public DeleteShoppingListRequest(Context context, int shoppingListIdToDelete) {
        super(
                context,
                ApiRequest.HttpMethod.DELETE,
                "https://api.shop.example/api/shoppinglist" + "/" + shoppingListIdToDelete,
                true,
                null,
                null);
    }
}
