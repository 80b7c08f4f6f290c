package app.network.request;

import android.content.Context;

public class SetItemStatusRequest extends ApiRequest {
    /**
     * Adds the items of a special category to the cart.
     */
    public SetItemStatusRequest(Context context, int status, int specialCategoryId) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/specialCategory/addToCart/" + "?id=" + specialCategoryId + "&status=" + status,
                true,
                null,
                null);
    }
}
