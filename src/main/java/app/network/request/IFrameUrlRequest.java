package app.network.request;

import android.content.Context;

//Load the IFrame URL for the current user
public class IFrameUrlRequest extends ApiRequest {
    /**
     * Authenticated GET with no body, so Volley's default content type is used.
     */
    public IFrameUrlRequest(Context context) {
        super(
                context,
                ApiRequest.HttpMethod.GET,
                "https://api.shop.example/api/user/GetIFrameURL",
                true,
                null,
                null);
    }
}
