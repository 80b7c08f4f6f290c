/*
 * Fetches the distribution getCities endpoint without authentication, so buildHeaders sends only
 * DEVICE_INFO and no Authorization header.
 */
package app.network.request;

import android.content.Context;

//gets all the available cities
public class GetCitiesRequest extends ApiRequest {
    public GetCitiesRequest(Context context) {
        super(
                context,
                ApiRequest.HttpMethod.GET,
                "https://api.shop.example/api/distribution/getCities/",
                false,
                null,
                null);
    }
}
