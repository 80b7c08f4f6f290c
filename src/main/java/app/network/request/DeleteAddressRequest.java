/*
 * Issues an authenticated DELETE with no body for one address, its id forming the last path
 * segment, so id 7 targets .../api/Address/7.
 */
package app.network.request;

import android.content.Context;

// Delete Address
public class DeleteAddressRequest extends ApiRequest {
    public DeleteAddressRequest(Context context, int  addressIdToDelete) {
        super(
                context,
                ApiRequest.HttpMethod.DELETE,
                "https://api.shop.example/api/Address/" + addressIdToDelete,
                true,
                null,
                null);
    }
}
