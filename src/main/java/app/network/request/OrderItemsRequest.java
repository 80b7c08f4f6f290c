package app.network.request;

import android.content.Context;

public class OrderItemsRequest extends ApiRequest {
    /**
     * The items of a past order, by its id.
     */
    public OrderItemsRequest(Context context, int orderId) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/order/getOrderItems/" + "?orderId=" + orderId,
                true,
                null,
                null);
    }
}
