/*
 * Builds a bodiless GET of the customer's orders and drafts, with no paging or filter passed.
 */
package app.network.request;

import android.content.Context;

public class OrdersRequest extends ApiRequest {
    /**
     * The customer's past orders and drafts.
     */
    public OrdersRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/order/orders",
                true,
                null,
                null);
    }
}
