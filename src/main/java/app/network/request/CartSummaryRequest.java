/*
 * Sends an authenticated GET with no body to the order cartSummary endpoint; the stored token is
 * attached when headers are built.
 */
package app.network.request;

import android.content.Context;

public class CartSummaryRequest extends ApiRequest {
    public CartSummaryRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/order/cartSummary",
                true,
                null,
                null);
    }

}
