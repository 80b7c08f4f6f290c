package app.network.request;

import android.content.Context;

public class SearchItemsRequest extends ApiRequest {
    /**
     * One page of the items matching the search phrase in the body.
     */
    public SearchItemsRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/item/search",
                true,
                body,
                "application/json");
    }
}
