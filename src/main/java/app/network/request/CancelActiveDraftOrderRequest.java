package app.network.request;

import android.content.Context;

//this API is use to cancel the active draft order
public class CancelActiveDraftOrderRequest extends ApiRequest {
    /**
     * Sent as POST with no body, so Volley's default content type applies.
     */
    public CancelActiveDraftOrderRequest(Context context) {
        super(
                context,
                ApiRequest.HttpMethod.POST,
                "https://api.shop.example/api/order/CancelActiveDraftOrder",
                true,
                null,
                null);
    }
}
