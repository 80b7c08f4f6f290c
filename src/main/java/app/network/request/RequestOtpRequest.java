package app.network.request;

import android.content.Context;
import android.net.Uri;

public class RequestOtpRequest extends ApiRequest {
    /**
     * Starts a password reset for the e-mail or phone typed; answers with an OTP token.
     */
    public RequestOtpRequest(Context context, String userName) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/user/requestOTP/" + "?userName=" + Uri.encode(userName),
                true,
                null,
                null);
    }
}
