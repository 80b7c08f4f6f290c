package app.network.request;

import android.content.Context;

public class CheckoutInfoRequest extends ApiRequest {
    /**
     * Everything the checkout screen offers: remarks, acknowledgements, addresses, stores, cards.
     */
    public CheckoutInfoRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/order/checkoutInfo",
                true,
                null,
                null);
    }
}
