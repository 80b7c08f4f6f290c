/*
 * Builds a bodiless GET of the mobile and landline phone prefixes offered during registration,
 * taking no input.
 */
package app.network.request;

import android.content.Context;

public class PhonePrefixesRequest extends ApiRequest {
    /**
     * Mobile and phone prefixes for the registration spinners.
     */
    public PhonePrefixesRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/general/phonePrefixes",
                true,
                null,
                null);
    }
}
