package app.network.request;

import android.content.Context;

public class AddressesAndStoresRequest extends ApiRequest {
    /**
     * The customer's addresses and the pickup stores, each with its slots.
     */
    public AddressesAndStoresRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/order/addressesAndStores",
                true,
                null,
                null);
    }
}
