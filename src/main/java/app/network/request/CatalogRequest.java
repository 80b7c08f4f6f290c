/*
 * Sends an authenticated GET with no body to the catalog root endpoint, leaving headers, parsing
 * and token retry to ApiRequest.
 */
package app.network.request;

import android.content.Context;

//Catalog main data
public class CatalogRequest extends ApiRequest {
    public CatalogRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/catalog/",
                true,
                null,
                null);
    }

}
