package app.network.request;

import android.content.Context;

public class ConfigurationRequest extends ApiRequest {
    /**
     * Sent before any token exists, so no Authorization header is added.
     */
    public ConfigurationRequest(Context context, boolean postLogin) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/general/configuration" + "?postLogin=" + postLogin,
                false,
                null,
                null);
    }
}
