package app.network.request;

import android.content.Context;

public class VerifyCodeRequest extends ApiRequest {
    /**
     * Checks an SMS code for sign-up or password reset.
     */
    public VerifyCodeRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/user/verifyCode",
                true,
                body,
                "application/json");
    }
}
