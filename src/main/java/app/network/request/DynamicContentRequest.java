/*
 * Sends an authenticated GET to the CMS DynamicContent endpoint with its type and route parameters
 * fixed in the query; the route value is already percent-encoded and sent unchanged.
 */
package app.network.request;

import android.content.Context;

//Loading the dynamic content for a fixed route
public class DynamicContentRequest extends ApiRequest {
    public DynamicContentRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/CMS/DynamicContent?dynamicContentType=4&routeParams=%D7%A2%D7%9C%D7%95%D7%9F-%D7%9E%D7%91%D7%A6%D7%A2%D7%99%D7%9D",
                true,
                null,
                null);
    }
}
