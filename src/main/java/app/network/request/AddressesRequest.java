/*
 * Builds a bodiless GET of the customer's delivery addresses, on the same path the add-address
 * POST uses.
 */
package app.network.request;

import android.content.Context;

public class AddressesRequest extends ApiRequest {
    /**
     * The customer's delivery addresses.
     */
    public AddressesRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/Address",
                true,
                null,
                null);
    }
}
