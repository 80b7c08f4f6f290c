package app.network.request;

import android.content.Context;

public class SubmitRegulationApprovalRequest extends ApiRequest {
    /**
     * Registers the new customer: regulations approval, details, password and address.
     */
    public SubmitRegulationApprovalRequest(Context context, String body) {
        super(
                context,
                HttpMethod.POST,
                "https://api.shop.example/api/user/register",
                true,
                body,
                "application/json");
    }
}
