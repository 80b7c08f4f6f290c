package app.network.request;

import android.content.Context;

public class ItemRemarksRequest extends ApiRequest {
    /**
     * The remark options of an item and the customer's current choice.
     */
    public ItemRemarksRequest(Context context, int itemId) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getItemRemarks/" + "?itemId=" + itemId,
                true,
                null,
                null);
    }
}
