package app.network.request;

import android.content.Context;

public class StreetsRequest extends ApiRequest {
    /**
     * Streets of a city; like the cities, asked without a token.
     */
    public StreetsRequest(Context context, int cityId) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/distribution/getStreets/" + "?cityId=" + cityId,
                false,
                null,
                null);
    }
}
