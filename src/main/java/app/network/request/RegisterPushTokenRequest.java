/*
 * Builds a bodiless POST that registers the device's push id.
 */
package app.network.request;

import android.content.Context;

public class RegisterPushTokenRequest extends ApiRequest {
    /**
     * Registers the device's push id for the current session.
     */
    public RegisterPushTokenRequest(Context context, String pushId) {
        // The push id travels in the query under the name token, for example ...?token=abc.
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/Push/RegisterPushToken/" + "?token=" + pushId,
                true,
                null,
                null);
    }
}
