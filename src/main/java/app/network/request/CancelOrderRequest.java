/*
 * Builds a bodiless POST that cancels the draft order named in the query.
 */
package app.network.request;

import android.content.Context;

public class CancelOrderRequest extends ApiRequest {
    /**
     * Cancels a draft order; draftOrderId is appended unencoded.
     */
    public CancelOrderRequest(Context context, String draftOrderId) {
        // For draft id D1 the URL ends cancelOrder/?draftOrderId=D1.
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/order/cancelOrder/" + "?draftOrderId=" + draftOrderId,
                true,
                null,
                null);
    }
}
