/*
 * Posts the caller's JSON body, with the stored token and an application/json content type, to the
 * item saveItemRemarks endpoint.
 */
package app.network.request;

import android.content.Context;

public class SaveItemRemarksRequest extends ApiRequest {

    public SaveItemRemarksRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/item/saveItemRemarks/",
                true,
                body,
                "application/json");
    }
}
