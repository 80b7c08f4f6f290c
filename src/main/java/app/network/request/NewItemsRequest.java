/*
 * Builds a bodiless GET of the newly added items that takes no parameters, so every call produces
 * the same URL.
 */
package app.network.request;

import android.content.Context;

public class NewItemsRequest extends ApiRequest {
    /**
     * Items newly added to the shop.
     */
    public NewItemsRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getNewItems/",
                true,
                null,
                null);
    }
}
