package app.network.request;

import android.content.Context;

public class CartInfoRequest extends ApiRequest {
    /**
     * The user's and cart's state: counts, shipment, draft, notifications.
     */
    public CartInfoRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/user/cartInfo",
                true,
                null,
                null);
    }
}
