/*
 * Builds a GET of the cart's items, with the whole query supplied by the caller.
 */
package app.network.request;

import android.content.Context;

public class CartItemsRequest extends ApiRequest {
    /**
     * query is the whole query string, starting with '?'.
     */
    public CartItemsRequest(Context context, String query) {
        // String concatenation turns a null query into the text "null" on the end of the path.
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/order/cartItems/" + query,
                true,
                null,
                null);
    }
}
