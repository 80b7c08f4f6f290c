/*
 * Builds a bodiless GET of one item's images, keyed by the numeric item id in the query.
 */
package app.network.request;

import android.content.Context;

public class ItemImagesRequest extends ApiRequest {
    /**
     * An item's gallery and 360 images.
     */
    public ItemImagesRequest(Context context, int itemId) {
        // Item 42 gives .../getItemImages/?itemId=42.
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getItemImages/" + "?itemId=" + itemId,
                true,
                null,
                null);
    }
}
