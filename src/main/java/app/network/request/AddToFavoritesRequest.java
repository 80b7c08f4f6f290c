package app.network.request;

import android.content.Context;

public class AddToFavoritesRequest extends ApiRequest {
    /**
     * Adds an item to the favorites by its id, given in the query.
     */
    public AddToFavoritesRequest(Context context, int itemId) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/item/addItemFav/" + "?itemId=" + itemId,
                true,
                null,
                null);
    }
}
