/*
 * Loads the catalog's category tree and campaign from the server and turns the JSON into Section
 * and Category objects. fetchCategories and searchCategories differ only in the request they send.
 * Both read Results.Categories into sections and Results.Campaign into an optional campaign, then
 * hand both to the callback. Missing top-level fields are reported through the inherited error
 * listener. Failures inside the parse helpers are only printed and show up as null values.
 */
package app.customer;

import android.content.Context;

import com.dramenex.shoppingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.request.ApiRequest.ApiCallback;
import app.network.request.CatalogRequest;
import app.network.request.SearchCategoriesRequest;
import catalog.Category;
import catalog.Section;

public class CategoryRepository extends ResponseParser {

    public CategoryRepository(Context context, ErrorListener listener) {
        super(context, listener);
    }

    /** *********************************************************************** callbacks **********/

    public interface CategoriesCallback {
        void onRetrieved(List<Section> categories, Section campaign);
    }

    private Section parseCampaign(JSONObject object) {

        try {
            // The banner comes from the first subcategory's ImgBanner, not from the campaign
            // object itself. An empty SubCategories array makes getJSONObject(0) throw, so the
            // whole campaign becomes null.
            String bannerUrl = object.isNull("SubCategories")
                    ? ""
                    : object.getJSONArray("SubCategories").getJSONObject(0).optString("ImgBanner");

            return new Section(
                    object.optInt("Id"),
                    object.optString("Name"),
                    bannerUrl,
                    parseSubCategories(object.getJSONArray("SubCategories")),
                    new ArrayList<>()
            );
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    private List<Section> parseCategories(JSONArray object) {

        try {

            List<Section> categories = new ArrayList<>();

            for (int i = 0; i < object.length(); i++) {

                // An element that is not an object fails the cast. Through the catch below, that
                // turns the whole list into null rather than skipping the entry.
                JSONObject obj = (JSONObject) object.get(i);

                // Each section's items are parsed by a fresh ItemRepository that shares this
                // repository's context and error listener. A missing SubCategories array makes
                // optJSONArray return null, and the helper then yields null subcategories for that
                // section.
                categories.add(new Section(
                        obj.optInt("Id"),
                        obj.optString("Name"),
                        obj.optString("Img"),
                        parseSubCategories(obj.optJSONArray("SubCategories")),
                        new ItemRepository(context, listener).parseItems(obj.optJSONArray("Items"))
                ));
            }

            return categories;

        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    private List<Category> parseSubCategories(JSONArray subcategories) {

        try {

            List<Category> categories = new ArrayList<>();

            // Only Id, Name and ImgBanner are read. Missing fields fall back to optInt's 0 and
            // optString's empty string.
            for (int i = 0; i < subcategories.length(); i++) {

                JSONObject category = subcategories.getJSONObject(i);

                categories.add(new Category(
                        category.optInt("Id"),
                        category.optString("Name"),
                        category.optString("ImgBanner")
                ));
            }

            return categories;

        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    public void fetchCategories(CategoriesCallback callback) {
        new CatalogRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    List<Section> sections = parseCategories(
                            response.getJSONObject("Results").getJSONArray("Categories")
                    );

                    // isNull is true both for a JSON null and for an absent key, so either way the
                    // callback gets a null campaign.
                    Section campaign = response.getJSONObject("Results").isNull("Campaign")
                            ? null
                            : parseCampaign(response.getJSONObject("Results").getJSONObject("Campaign"));

                    // sections may itself be null when parsing an entry failed. That case reaches
                    // the callback, not the error listener.
                    callback.onRetrieved(sections, campaign);

                } catch (JSONException e) {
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

    public void searchCategories(CategoriesCallback callback) {

        JSONObject objectBlock = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // The body is {"Object": {"SearchPhrase": <fixed phrase>, "ItemGroupping": 1}}. The
            // phrase is constant, so every call runs the same search.
            objectBlock.put("SearchPhrase", "כשל\"פ");
            objectBlock.put("ItemGroupping", 1);
            body.put("Object",objectBlock);
        } catch (Exception ignore) {
            // A failure while building the body is only printed, and the request is still sent
            // with whatever was put so far.
            ignore.printStackTrace();
        }
        new SearchCategoriesRequest(context, body.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    List<Section> sections = parseCategories(
                            object.getJSONObject("Results").getJSONArray("Categories")
                    );

                    Section campaign = object.getJSONObject("Results").isNull("Campaign")
                            ? null
                            : parseCampaign(object.getJSONObject("Results").getJSONObject("Campaign"));

                    callback.onRetrieved(sections, campaign);

                } catch (JSONException e) {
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
