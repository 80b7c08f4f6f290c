package app.network.request;

import android.content.Context;

//Sending an OTP SMS for the given OTP token
public class SendOtpSmsRequest extends ApiRequest {
    /**
     * Sent with an auth token; otpToken is appended unencoded, so it must be URL-safe.
     */
    public SendOtpSmsRequest(Context context, String otpToken) {
        super(
                context,
                ApiRequest.HttpMethod.GET,
                "https://api.shop.example/api/user/sendOTPSMS/" + "?OTPToken=" + otpToken,
                true,
                null,
                null);
    }
}
