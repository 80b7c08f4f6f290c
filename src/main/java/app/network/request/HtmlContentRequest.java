package app.network.request;

import android.content.Context;

public class HtmlContentRequest extends ApiRequest {
    /**
     * GET of the full content page URL the caller passes.
     */
    public HtmlContentRequest(Context context, String url) {
        super(
                context,
                HttpMethod.GET,
                url,
                true,
                null,
                null);
    }
}
