/*
 * Sends the caller's JSON body as an authenticated PUT with an application/json content type to
 * the changePassword endpoint.
 */
package app.network.request;

import android.content.Context;

//Change password
public class ChangePasswordRequest extends ApiRequest {
    public ChangePasswordRequest(Context context, String body) {
        super(
                context,
                ApiRequest.HttpMethod.PUT,
                "https://api.shop.example/api/user/changePassword/",
                true,
                body,
                "application/json");
    }
}
