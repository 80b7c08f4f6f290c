/*
 * Builds the form-encoded POST that exchanges a refresh token at the auth endpoint.
 */
package app.network.request;

import android.content.Context;

import app.customer.SettingsRepository;

public class RefreshTokenRequest extends ApiRequest {
    /**
     * Refresh-token grant, form-encoded, to the token endpoint; no Authorization header.
     */
    public RefreshTokenRequest(Context context, String form) {
        // The URL comes from SettingsRepository when the request is built, rather than being a
        // fixed address.
        super(
                context,
                HttpMethod.POST,
                SettingsRepository.getAuthUrl(context),
                false,
                form,
                "application/x-www-form-urlencoded");
    }
}
