/*
 * Builds a bodiless GET of the customer's saved credit cards that takes no parameters.
 */
package app.network.request;

import android.content.Context;

public class UserCreditCardsRequest extends ApiRequest {
    /**
     * The customer's saved cards.
     */
    public UserCreditCardsRequest(Context context) {
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/user/creditCards",
                true,
                null,
                null);
    }
}
