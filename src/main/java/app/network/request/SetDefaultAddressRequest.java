/*
 * Sends an authenticated PUT with no body, the address id as the final path segment, so id 9
 * targets .../Address/setDefault/9.
 */
package app.network.request;

import android.content.Context;

//Make the specified address as default
public class SetDefaultAddressRequest extends ApiRequest {

    public SetDefaultAddressRequest(Context context, int  addressId) {
        super(
                context,
                ApiRequest.HttpMethod.PUT,
                "https://api.shop.example/api/Address/setDefault/" + addressId,
                true,
                null,
                null);
    }

}
