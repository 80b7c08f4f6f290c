/*
 * Builds a bodiless PUT that sets an item's note quantity through two query parameters.
 */
package app.network.request;

import android.content.Context;

public class SetItemNoteRequest extends ApiRequest {
    /**
     * Sets an item's note quantity.
     */
    public SetItemNoteRequest(Context context, int itemId, int quantity) {
        // Item 42 with quantity 3 gives ...?itemId=42&quantity=3.
        super(
                context,
                HttpMethod.PUT,
                "https://api.shop.example/api/item/setItemNote/" + "?itemId=" + itemId + "&quantity=" + quantity,
                true,
                null,
                null);
    }
}
