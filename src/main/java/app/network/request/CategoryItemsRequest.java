package app.network.request;

import android.content.Context;

public class CategoryItemsRequest extends ApiRequest {
    /**
     * filter holds the optional filter and sort parameters, each starting with '&'.
     */
    public CategoryItemsRequest(Context context, int subCategoryId, String filter) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getCategoryItems/" + "?subCategoryId=" + subCategoryId + filter,
                true,
                null,
                null);
    }
}
