/*
 * Builds a DELETE that removes one saved credit card.
 */
package app.network.request;

import android.content.Context;

public class DeleteCreditCardRequest extends ApiRequest {
    /**
     * Deletes a saved card by its token.
     */
    public DeleteCreditCardRequest(Context context, String ccToken) {
        // The card is named by its token string in the query, not by a numeric id.
        super(
                context,
                HttpMethod.DELETE,
                "https://api.shop.example/api/user/creditCard/" + "?token=" + ccToken,
                true,
                null,
                null);
    }
}
