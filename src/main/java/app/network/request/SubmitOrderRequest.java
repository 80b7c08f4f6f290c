/*
 * Builds the POST that submits an order, with the caller supplying the full order as a JSON body.
 */
package app.network.request;

import android.content.Context;

public class SubmitOrderRequest extends ApiRequest {
    /**
     * Submits the order described in the JSON body.
     */
    public SubmitOrderRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/order/submit",
                true,
                body,
                "application/json");
    }
}
