/*
 * Posts the caller's JSON body, authenticated, to the draft-order shipping endpoint; the id is
 * appended unencoded, so id 42 gives ...changeDraftOrderShipping/?id=42.
 */
package app.network.request;

import android.content.Context;

public class ChangeDraftOrderShippingRequest extends ApiRequest {
    public ChangeDraftOrderShippingRequest(Context context, String draftOrderId, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/order/changeDraftOrderShipping/" + "?id=" + draftOrderId,
                true,
                body,
                "application/json");
    }
}
