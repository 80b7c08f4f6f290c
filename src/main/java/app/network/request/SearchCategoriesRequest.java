package app.network.request;

import android.content.Context;

public class SearchCategoriesRequest extends ApiRequest {
    /**
     * Catalog sections whose items match the search phrase in the body.
     */
    public SearchCategoriesRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/catalog/search",
                true,
                body,
                "application/json");
    }
}
