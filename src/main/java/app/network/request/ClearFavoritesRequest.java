/*
 * Builds a bodiless POST to clearCart, which takes no id and so acts on the whole current cart.
 */
package app.network.request;

import android.content.Context;

public class ClearFavoritesRequest extends ApiRequest {
    /**
     * Empties the cart.
     */
    public ClearFavoritesRequest(Context context) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/order/clearCart",
                true,
                null,
                null);
    }
}
