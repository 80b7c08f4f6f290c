/*
 * Sends an authenticated PUT with no body; the message id and status go unencoded into the query,
 * so id abc with status 2 gives ...SetPushMessageStats/?messageId=abc&status=2.
 */
package app.network.request;

import android.content.Context;

public class SetPushMessageStatsRequest extends ApiRequest {
    public SetPushMessageStatsRequest(Context context,String messageId, int status) {
        super(
                context,
                ApiRequest.HttpMethod.PUT,
                "https://api.shop.example/api/Push/SetPushMessageStats/"
                        + "?messageId="
                        + messageId
                        + "&status="
                        + status,
                true,
                null,
                null);
    }
}
