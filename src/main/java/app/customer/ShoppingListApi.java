/*
 * Manages saved shopping lists on the backend: saving an order or draft as a list, listing,
 * renaming and deleting lists, and checking which list items exist. Request bodies are built as
 * {"Object":{...}} JSON, and replies are read from their Results object. Request failures go to
 * the shared error listener, except in deleteShoppingList, which reports the outcome as a boolean
 * to its callback. Renaming takes no callback and shows a toast on success.
 */
package app.customer;

import android.content.Context;
import android.widget.Toast;

import com.dramenex.shoppingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.request.ApiRequest;
import app.network.request.DeleteShoppingListRequest;
import app.network.request.RenameShoppingListRequest;
import app.network.request.SaveShoppingListRequest;
import app.network.request.ShoppingListItemExistenceRequest;
import app.network.request.ShoppingListsRequest;
import app.shoppinglist.ListItemExistence;
import app.shoppinglist.ShoppingList;

public class ShoppingListApi extends ResponseParser {
  public interface ShoppingListsCallback {
    void onRetrieved(List<ShoppingList> shoppingLists, boolean isFavoritesExists,
                     int orderFavoritesCount);
  }

  public interface ItemExistenceCallback {
    void onRetrieved(List<ListItemExistence> itemExists);
  }

  public interface FinishedCallback {
    void onFinished(boolean success);
  }

  public ShoppingListApi(Context context, ErrorListener errorListener) {
    super(context, errorListener);
  }

  private List<ShoppingList> parseShoppingLists(JSONArray jsonArray) {
    List<ShoppingList> shoppingLists = new ArrayList<>();
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        // getJSONObject throws when an entry is not an object, which triggers the discard below.
        JSONObject listObject = jsonArray.getJSONObject(i);
        shoppingLists.add(new ShoppingList(listObject.optInt("Id"),
            listObject.optString("Name"), listObject.optInt("ItemsCount")));
      }
    } catch (Exception e) {
      // Unlike the other parsers, one bad entry discards everything and returns an empty list.
      e.printStackTrace();
      return new ArrayList<>();
    }
    return shoppingLists;
  }

  public void saveShoppingList(int orderId, boolean isDraft, String draftId, String listName,
                               final SuccessListener callback) {
    JSONObject order = new JSONObject();
    JSONObject request = new JSONObject();
    try {
      order.put("Name", listName);
      // A draft is referenced by its text id and a placed order by its number, never both. For
      // example, (12, false, "d9", "Weekly") sends {"Object":{"Name":"Weekly","OrderId":12}}.
      if (isDraft) {
        order.put("Order_Draft_Id", draftId);
      } else {
        order.put("OrderId", orderId);
      }
      request.put("Object", order);
    } catch (Exception e) {
      e.printStackTrace();
    }

    new SaveShoppingListRequest(context, request.toString()).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        callback.onSuccess();
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

  private List<ListItemExistence> parseListItemExistence(JSONArray jsonArray) {
    List<ListItemExistence> items = new ArrayList<>();
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject listObject = jsonArray.getJSONObject(i);
        items.add(new ListItemExistence(listObject.optInt("Id"),
            listObject.optString("Name"), listObject.optBoolean("IsExists")));
      }
    } catch (Exception e) {
      // Any failure again yields an empty list, not the entries read so far.
      e.printStackTrace();
      return new ArrayList<>();
    }
    return items;
  }

  public void fetchListItemExistence(int listId, final ItemExistenceCallback callback) {
    new ShoppingListItemExistenceRequest(context, listId)
        .send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          // The key is matched exactly as spelled. An absent or non-array value gives the caller
          // an empty list, while a missing Results object is a parsing error.
          if (response.getJSONObject("Results").optJSONArray("ShoppingListItemExistance") != null) {
            JSONArray jsonArray = response.getJSONObject("Results")
                .getJSONArray("ShoppingListItemExistance");
            callback.onRetrieved(parseListItemExistence(jsonArray));
          } else {
            callback.onRetrieved(new ArrayList<ListItemExistence>());
          }
        } catch (JSONException e) {
          e.printStackTrace();
          listener.onError(new Error(context.getString(R.string.error_parsing)));
        }
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

  public void deleteShoppingList(int listId, final FinishedCallback callback) {
    new DeleteShoppingListRequest(context, listId).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        // The caller sees only true or false; the error object is dropped and the shared listener
        // is never told.
        callback.onFinished(true);
      }

      @Override
      public void onError(Error e) {
        callback.onFinished(false);
      }
    });
  }

  public void fetchShoppingLists(final ShoppingListsCallback callback) {
    new ShoppingListsRequest(context).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          // ShoppingList and IsFavorites are required: if either is missing, JSONException is
          // thrown and the listener gets a parsing error. A missing FavoritesCount just reads as
          // 0.
          callback.onRetrieved(
              parseShoppingLists(response.getJSONObject("Results").getJSONArray("ShoppingList")),
              response.getJSONObject("Results").getBoolean("IsFavorites"),
              response.getJSONObject("Results").optInt("FavoritesCount"));
        } catch (JSONException e) {
          e.printStackTrace();
          listener.onError(new Error(context.getString(R.string.error_parsing)));
        }
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

  /**
   * The caller gets no completion signal; it can learn the outcome only from the toast or from the
   * listener's error.
   */
  public void renameShoppingList(int listId, String name) {
    JSONObject order = new JSONObject();
    JSONObject request = new JSONObject();
    try {
      order.put("Name", name);
      request.put("Object", order);
    } catch (Exception e) {
      e.printStackTrace();
    }

    new RenameShoppingListRequest(context, listId, request.toString())
        .send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        Toast.makeText(context, R.string.shopping_list_renamed, Toast.LENGTH_LONG).show();
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

}
