/*
 * Builds a bodiless GET of the items promoted on the home screen, taking no parameters.
 */
package app.network.request;

import android.content.Context;

public class PromotedItemsRequest extends ApiRequest {
    /**
     * Items the shop promotes on the home screen.
     */
    public PromotedItemsRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getPromotedItems/",
                true,
                null,
                null);
    }
}
