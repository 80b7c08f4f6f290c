/*
 * Issues an authenticated DELETE with both ids in the query string, so item 5 in list 3 gives
 * .../removeShoppingListItem/?itemId=5&shoppingListId=3.
 */
package app.network.request;

import android.content.Context;

public class RemoveShoppingListItemRequest extends ApiRequest {
    public RemoveShoppingListItemRequest(Context context, int itemToDelete,int shoppingListId) {
        super(
                context,
                HttpMethod.DELETE,
                "https://api.shop.example/api/item/removeShoppingListItem/" + "?itemId=" +itemToDelete + "&shoppingListId=" +shoppingListId,
                true,
                null,
                null);
    }

}
