package app.network.request;

import android.content.Context;

public class TagsByItemsRequest extends ApiRequest {
    /**
     * Items of the given tags; tagIds is a comma-separated list.
     */
    public TagsByItemsRequest(Context context, String tagIds) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getItemsByTags/" + "?tagIds=" + tagIds,
                true,
                null,
                null);
    }
}
