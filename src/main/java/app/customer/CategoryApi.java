/*
 * Fetches the tag list and the special-category list from the backend and turns their JSON into
 * catalog objects. Each fetch sends a request, reads the Results object of the reply, parses one
 * array and hands the list to the caller. Transport errors go straight to the shared listener; a
 * missing Results object or array reaches it as a parsing error. Special categories carry item and
 * ingredient lists, which an ItemRepository parses using this object's context and listener.
 */
package app.customer;

import android.content.Context;

import com.dramenex.shoppingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import catalog.CategoryGroup;
import catalog.PromotedCategoriesResponse;
import catalog.SpecialCategory;
import app.network.request.ApiRequest;
import app.network.request.SpecialCategoriesRequest;
import app.network.request.TagsRequest;

public class CategoryApi extends ResponseParser {
  public CategoryApi(Context context, ErrorListener errorListener) {
    super(context, errorListener);
  }

  public static List cachedCategories = new ArrayList<>();

  public interface TagsCallback {
    void onRetrieved(List<CategoryGroup> tags);
  }

  /**
   * Each element must be a JSON object. If one is not, the exception is printed and the whole
   * result becomes null, so the callback gets null rather than a partial list.
   */
  private List<CategoryGroup> parseTags(JSONArray jsonArray) {
    try {
      List<CategoryGroup> tags = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
        // A missing Id gives 0 and a missing Name gives an empty string; the third argument is
        // always null here.
        tags.add(new CategoryGroup(jsonObject.optInt("Id"), jsonObject.optString("Name"), null));
      }

      return tags;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public void fetchTags(final TagsCallback callback) {
    new TagsRequest(context).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          callback.onRetrieved(parseTags(response.getJSONObject("Results").getJSONArray("Tags")));
        } catch (JSONException e) {
          e.printStackTrace();
          // This calls the anonymous callback's own onError, so parsing failures reach the
          // listener the same way request failures do.
          onError(new Error(context.getString(R.string.error_parsing)));
        }
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

  private List<SpecialCategory> parseSpecialCategories(JSONArray jsonArray) {
    List<SpecialCategory> specialCategories = new ArrayList<>();
    try {
      // One repository is built per parse and reused for every entry's Items and Ingredients.
      ItemRepository itemRepository = new ItemRepository(context, listener);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject specialCategoryJson = (JSONObject) jsonArray.get(i);

        specialCategories.add(
            new SpecialCategory(specialCategoryJson.optInt("Id"),
                optStringOrNull(specialCategoryJson, "Name"),
                optStringOrNull(specialCategoryJson, "Description"),
                optStringOrNull(specialCategoryJson, "ExtendedDescription"),
                optStringOrNull(specialCategoryJson, "Img_MobileURL"),
                optStringOrNull(specialCategoryJson, "Img_Mobile2URL"),
                optStringOrNull(specialCategoryJson, "VideoURL"),
                itemRepository.parseItems(specialCategoryJson.optJSONArray("Items")),
                itemRepository.parseItems(specialCategoryJson.optJSONArray("Ingredients"))));
      }
    } catch (Exception e) {
      // A failure keeps the entries parsed before it, so the caller may get a shorter list, but
      // never null.
      e.printStackTrace();
    }

    return specialCategories;
  }

  public void fetchSpecialCategories(Boolean isPromoted, int categoryId,
                                     final ObjectListener<PromotedCategoriesResponse> callback) {
    JSONObject object = new JSONObject();
    JSONObject request = new JSONObject();
    try {
      // A null isPromoted leaves IsPromoted out of the request, and a zero categoryId leaves out
      // Id. For example, (true, 0) sends {"Object":{"IsPromoted":true}}.
      if (isPromoted != null) {
        object.put("IsPromoted", isPromoted.booleanValue());
      }

      if (categoryId != 0) {
        object.put("Id", categoryId);
      }

      request.put("Object", object);
    } catch (Exception e) {
      e.printStackTrace();
    }

    new SpecialCategoriesRequest(context, request.toString())
        .send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          List<SpecialCategory> specialCategories = parseSpecialCategories(
              response.getJSONObject("Results").getJSONArray("SpecialCategories"));
          // A missing MainTitle becomes an empty string rather than an error.
          String mainTitle = response.getJSONObject("Results").optString("MainTitle");
          callback.onResult(new PromotedCategoriesResponse(specialCategories, mainTitle));
        } catch (JSONException e) {
          e.printStackTrace();
          onError(new Error(context.getString(R.string.error_parsing)));
        }
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

}
