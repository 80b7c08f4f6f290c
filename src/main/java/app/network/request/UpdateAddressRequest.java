package app.network.request;

import android.content.Context;

public class UpdateAddressRequest extends ApiRequest {
    /**
     * Adds a past order's items to the cart; order is the order id or "?draftOrderId=" and a draft id.
     */
    public UpdateAddressRequest(Context context, String order) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/order/addOrderToCart/" + order,
                true,
                null,
                null);
    }
}
