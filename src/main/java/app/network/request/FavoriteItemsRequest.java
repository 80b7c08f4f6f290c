/*
 * Fetches the getItemsFav endpoint with an authenticated GET and no body, so the answer follows
 * the guest or user token chosen in buildHeaders.
 */
package app.network.request;

import android.content.Context;

//gets the favorite items for the customer
public class FavoriteItemsRequest extends ApiRequest {
    public FavoriteItemsRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getItemsFav/",
                true,
                null,
                null);
    }
}
