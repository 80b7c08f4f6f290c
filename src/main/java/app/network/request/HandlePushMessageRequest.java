package app.network.request;

import android.content.Context;

public class HandlePushMessageRequest extends ApiRequest {
    /**
     * Logs the user out on the server and detaches the device's push id from the account.
     */
    public HandlePushMessageRequest(Context context, String pushId) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/user/logout/" + "?pushId=" + pushId,
                true,
                null,
                null);
    }
}
