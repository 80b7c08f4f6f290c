/*
 * Builds a PUT that overwrites one stored address with the JSON body.
 */
package app.network.request;

import android.content.Context;

public class EditAddressRequest extends ApiRequest {
    /**
     * Saves the changed details of one address.
     */
    public EditAddressRequest(Context context, int addressId, String body) {
        // Address 5 gives .../api/Address/5, and the body is sent as application/json.
        super(
                context,
                HttpMethod.PUT,
                "https://api.shop.example/api/Address/" + addressId,
                true,
                body,
                "application/json");
    }
}
