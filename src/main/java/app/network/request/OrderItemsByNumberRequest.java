package app.network.request;

import android.content.Context;

public class OrderItemsByNumberRequest extends ApiRequest {
    /**
     * The items of a draft order, by its draft id.
     */
    public OrderItemsByNumberRequest(Context context, String draftOrderId) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/order/getOrderItems/" + "?draftOrderId=" + draftOrderId,
                true,
                null,
                null);
    }
}
