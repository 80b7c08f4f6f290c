/*
 * Sends the caller's JSON body as an authenticated PUT with an application/json content type to
 * the user SetUserNotificatioRead endpoint.
 */
package app.network.request;

import android.content.Context;

public class SetUserNotificationReadRequest extends ApiRequest {
    public SetUserNotificationReadRequest(Context context, String body) {
        super(
                context,
                ApiRequest.HttpMethod.PUT,
                "https://api.shop.example/api/user/SetUserNotificatioRead",
                true,
                body,
                "application/json");
    }
}
