/*
 * Builds a bodiless POST to setOrderType, which chooses what happens to the anonymous cart.
 */
package app.network.request;

import android.content.Context;

public class RemoveFromCartRequest extends ApiRequest {
    /**
     * Chooses what happens to the anonymous cart: 1 delivery, 2 standby.
     */
    public RemoveFromCartRequest(Context context, int orderType) {
        // The int is sent as it is, and values other than 1 or 2 are not checked here.
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/order/setOrderType/" + "?type=" + orderType,
                true,
                null,
                null);
    }
}
