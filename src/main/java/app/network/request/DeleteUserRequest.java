/*
 * Posts the caller's JSON body with an application/json content type and the stored token to the
 * user/delete endpoint, using POST rather than DELETE.
 */
package app.network.request;

import android.content.Context;

//Delete the customer Account
public class DeleteUserRequest extends ApiRequest {
    public DeleteUserRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/user/delete/",
                true,
                body,"application/json");
    }
}
