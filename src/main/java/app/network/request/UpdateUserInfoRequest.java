/*
 * Builds a PUT that replaces the customer's personal details with those in the JSON body.
 */
package app.network.request;

import android.content.Context;

public class UpdateUserInfoRequest extends ApiRequest {
    /**
     * Saves the customer's personal details.
     */
    public UpdateUserInfoRequest(Context context, String body) {
        super(
                context,
                HttpMethod.PUT,
                "https://api.shop.example/api/user/userInfo",
                true,
                body,
                "application/json");
    }
}
