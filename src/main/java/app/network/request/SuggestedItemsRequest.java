/*
 * Fetches the item getSuggestedItems endpoint with an authenticated GET and no body; the reply
 * arrives through the callback given to send.
 */
package app.network.request;

import android.content.Context;

//gets the suggested items for the customer
public class SuggestedItemsRequest extends ApiRequest {
    public SuggestedItemsRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getSuggestedItems/",
                true,
                null,
                null);
    }
}
