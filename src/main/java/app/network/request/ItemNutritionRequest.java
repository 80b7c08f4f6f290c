/*
 * Builds a bodiless GET of one item's GS1 product data, with the item id in the query.
 */
package app.network.request;

import android.content.Context;

public class ItemNutritionRequest extends ApiRequest {
    /**
     * An item's GS1 details: nutrition, ingredients and codes.
     */
    public ItemNutritionRequest(Context context, int itemId) {
        // Item 42 gives .../getItemGS1Details/?itemId=42.
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getItemGS1Details/" + "?itemId=" + itemId,
                true,
                null,
                null);
    }
}
