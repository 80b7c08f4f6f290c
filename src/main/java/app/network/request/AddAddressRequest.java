package app.network.request;

import android.content.Context;

public class AddAddressRequest extends ApiRequest {
    /**
     * Adds a delivery address or pickup choice, described in the JSON body.
     */
    public AddAddressRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/Address",
                true,
                body,
                "application/json");
    }
}
