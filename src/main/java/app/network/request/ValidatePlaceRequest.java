package app.network.request;

import android.content.Context;

public class ValidatePlaceRequest extends ApiRequest {
    /**
     * Checks that a place picked from the address search can be delivered to.
     */
    public ValidatePlaceRequest(Context context, String placeId) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/Address/validatePlace/" + "?placeId=" + placeId,
                true,
                null,
                null);
    }
}
