/*
 * Posts the caller's JSON body to the user sendVerificationSMS endpoint, authenticated and typed
 * application/json, leaving reply and error handling to ApiRequest.
 */
package app.network.request;

import android.content.Context;

public class SendVerificationSmsRequest extends ApiRequest {
    public SendVerificationSmsRequest(Context context, String body) {
        super(
                context,
                ApiRequest.HttpMethod.POST,
                "https://api.shop.example/api/user/sendVerificationSMS",
                true,
                body,
                "application/json");
    }

}
