package app.network.request;

import android.content.Context;

import app.customer.SettingsRepository;

public class LoginRequest extends ApiRequest {
    /**
     * Password grant, form-encoded, to the token endpoint; no Authorization header.
     */
    public LoginRequest(Context context, String form) {
        super(
                context,
                HttpMethod.POST,
                SettingsRepository.getAuthUrl(context),
                false,
                form,
                "application/x-www-form-urlencoded");
    }
}
