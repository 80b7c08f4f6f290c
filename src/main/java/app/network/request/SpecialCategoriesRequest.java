package app.network.request;

import android.content.Context;

public class SpecialCategoriesRequest extends ApiRequest {
    /**
     * Special categories, filtered by the optional IsPromoted and Id in the body.
     */
    public SpecialCategoriesRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/catalog/specialCategories",
                true,
                body,
                "application/json");
    }
}
