/*
 * Builds a DELETE that clears the customer's remarks on one item, named by id in the query.
 */
package app.network.request;

import android.content.Context;

public class RemoveItemRemarksRequest extends ApiRequest {
    /**
     * Removes the customer's remarks on an item.
     */
    public RemoveItemRemarksRequest(Context context, int itemId) {
        // Item 42 gives .../removeItemRemarks/?itemId=42.
        super(
                context,
                HttpMethod.DELETE,
                "https://api.shop.example/api/item/removeItemRemarks/" + "?itemId=" + itemId,
                true,
                null,
                null);
    }
}
