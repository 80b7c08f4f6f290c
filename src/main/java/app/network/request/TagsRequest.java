/*
 * Builds a bodiless GET of the onboarding tags that takes no parameters, so every instance targets
 * the same URL.
 */
package app.network.request;

import android.content.Context;

public class TagsRequest extends ApiRequest {
    /**
     * The tags offered on onboarding.
     */
    public TagsRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getTags/",
                true,
                null,
                null);
    }
}
