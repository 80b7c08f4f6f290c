/*
 * Fetches the distribution getStores endpoint without authentication; the request carries only the
 * DEVICE_INFO header and no body.
 */
package app.network.request;

import android.content.Context;

//get all existing stores
public class GetStoresRequest extends ApiRequest {
    public GetStoresRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/distribution/getStores/",
                false,
                null,
                null);
    }
}
