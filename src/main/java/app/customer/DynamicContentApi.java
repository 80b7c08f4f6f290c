/*
 * Fetches the campaigns flyer from the server and turns each content entry that has a mobile image
 * URL into a Campaign, keeping the server's order. The result goes to the given callback.
 * Transport errors and parse failures both go to the shared listener instead.
 */
package app.customer;

import android.content.Context;

import com.dramenex.shoppingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.request.ApiRequest.ApiCallback;
import app.network.request.DynamicContentRequest;
import model.Campaign;

/**
 * Content the shop edits on its site, here the campaigns flyer: one page image per campaign.
 */
public class DynamicContentApi extends ResponseParser {

    public DynamicContentApi(Context context, ErrorListener listener) {
        super(context, listener);
    }

    /**
     * Results.DynamicContent[{Img_MobileURL}]; an entry without an image is skipped.
     */
    public void fetchDynamicContent(ObjectListener<List<Campaign>> callback) {
        new DynamicContentRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A reply without Results or DynamicContent throws here and is reported as a
                    // parsing error.
                    JSONArray contents = response.getJSONObject("Results").getJSONArray("DynamicContent");
                    List<Campaign> campaigns = new ArrayList<>();
                    for (int i = 0; i < contents.length(); i++) {
                        // Example: three entries whose middle one has Img_MobileURL null or
                        // missing give two campaigns, the first and the third.
                        String imageUrl = optStringOrNull(contents.getJSONObject(i), "Img_MobileURL");
                        if (imageUrl != null) {
                            campaigns.add(new Campaign(imageUrl));
                        }
                    }
                    // The callback runs inside the try, so an exception it throws is also reported
                    // as a parsing error.
                    callback.onResult(campaigns);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.error_parsing_api)));
                }
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }
}
