/*
 * Builds a bodiless GET for the token that links the sign-up steps, and it takes no input beyond
 * the context.
 */
package app.network.request;

import android.content.Context;

public class RegistrationTokenRequest extends ApiRequest {
    /**
     * A token that ties the sign-up steps together.
     */
    public RegistrationTokenRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/user/registrationToken",
                true,
                null,
                null);
    }
}
