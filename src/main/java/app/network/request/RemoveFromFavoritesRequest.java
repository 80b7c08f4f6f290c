/*
 * Builds a DELETE that takes one item off the favorites.
 */
package app.network.request;

import android.content.Context;

public class RemoveFromFavoritesRequest extends ApiRequest {
    /**
     * Removes an item from the favorites.
     */
    public RemoveFromFavoritesRequest(Context context, int itemId) {
        // Item 42 gives .../removeItemFav/?itemId=42, with no body.
        super(
                context,
                HttpMethod.DELETE,
                "https://api.shop.example/api/item/removeItemFav/" + "?itemId=" + itemId,
                true,
                null,
                null);
    }
}
