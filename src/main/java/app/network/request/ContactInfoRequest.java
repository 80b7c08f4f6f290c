/*
 * Fetches the contact info endpoint with an authenticated GET that carries no body; the JSON reply
 * goes to the callback given to send.
 */
package app.network.request;

import android.content.Context;

//get all the relevant contact info
public class ContactInfoRequest extends ApiRequest {
    public ContactInfoRequest(Context context) {
        super(
                context,
                ApiRequest.HttpMethod.GET,
                "https://api.shop.example/api/contact/info",
                true,
                null,
                null);
    }
}
