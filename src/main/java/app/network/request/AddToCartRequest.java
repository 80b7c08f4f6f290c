package app.network.request;

import android.content.Context;

public class AddToCartRequest extends ApiRequest {
    /**
     * Sets one item's cart quantity (0 removes it); the JSON body is built by the caller.
     */
    public AddToCartRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/order/addToCart",
                true,
                body,
                "application/json");
    }
}
