/*
 * Builds a bodiless GET that lists the items of one promotion, chosen by the mivzaId query
 * parameter.
 */
package app.network.request;

import android.content.Context;

public class MivzaItemsRequest extends ApiRequest {
    /**
     * The items taking part in one promotion.
     */
    public MivzaItemsRequest(Context context, int mivzaId) {
        // Promotion 3 gives .../getMivzaItems/?mivzaId=3.
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getMivzaItems/" + "?mivzaId=" + mivzaId,
                true,
                null,
                null);
    }
}
