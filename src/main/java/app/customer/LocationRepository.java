/*
 * Fetches the city, store and street lists used for location choices and maps each JSON array into
 * simple id-and-name objects. Each fetch sends its request, reads one array under Results and
 * passes the parsed list to its callback. A missing Results or array key goes to the error
 * listener with the parsing error text, while transport errors pass through unchanged. The parse
 * helpers are static and share no state.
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
import app.network.request.GetCitiesRequest;
import app.network.request.GetStoresRequest;
import app.network.request.StreetsRequest;
import model.CodeTitle;
import model.IdLabel;
import shipping.AreaGroup;

public class LocationRepository extends ResponseParser {

    public LocationRepository(Context context, ErrorListener listener) {
        super(context, listener);
    }

    /** *********************************************************************** callbacks **********/

    public interface CitiesCallback {
        void onRetrieved(List<IdLabel> cities);
    }

    public interface StoresCallback {
        void onRetrieved(List<AreaGroup> stores);
    }

    public interface StreetsCallback {
        void onRetrieved(List<CodeTitle> streets);
    }

    private static List<IdLabel> parseCities(JSONArray object) {

        try {

            List<IdLabel> cities = new ArrayList<>();

            for (int i = 0; i < object.length(); i++) {

                JSONObject obj = (JSONObject) object.get(i);

                // isNull is true for both a JSON null and an absent Id, giving -1. So
                // {"Id":null,"Name":"A"} becomes (-1, "A"), while a non-numeric Id becomes 0
                // through optInt.
                cities.add(new IdLabel(obj.isNull("Id") ? -1 : obj.optInt("Id"), obj.optString("Name")));

            }

            return cities;

        } catch (Exception ignore) {
            // Any failure, such as an element that is not an object, is only printed. It returns
            // null for the whole list, and the callback then receives that null.
            ignore.printStackTrace();
            return null;
        }
    }

    private static List<AreaGroup> parseStores(JSONArray object) {

        try {

            List<AreaGroup> stores = new ArrayList<>();

            for (int i = 0; i < object.length(); i++) {

                JSONObject obj = (JSONObject) object.get(i);

                // Stores become AreaGroup entries with a null third argument; only Id and Name are
                // read.
                stores.add(new AreaGroup(obj.optInt("Id"), obj.optString("Name"), null));

            }

            return stores;

        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    private static List<CodeTitle> parseStreets(JSONArray object) {

        try {

            List<CodeTitle> streets = new ArrayList<>();

            for (int i = 0; i < object.length(); i++) {

                JSONObject obj = (JSONObject) object.get(i);

                // Unlike cities, a null or missing street Id becomes 0 through optInt rather than
                // -1.
                streets.add(new CodeTitle(obj.optInt("Id"), obj.optString("Name")));

            }

            return streets;

        } catch (Exception ignore) {
            ignore.printStackTrace();
            return null;
        }
    }

    public void fetchCities(CitiesCallback callback) {

        new GetCitiesRequest(context).send(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject object) {

                try {
                    // JSONException here covers only missing Results or Cities keys. A bad element
                    // inside is handled by parseCities and yields null, not an error.
                    callback.onRetrieved(parseCities(object.getJSONObject("Results").getJSONArray("Cities")));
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

    public void fetchStores(StoresCallback callback) {

        new GetStoresRequest(context).send(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject object) {

                try {
                    callback.onRetrieved(parseStores(object.getJSONObject("Results").getJSONArray("Stores")));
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

    public void fetchStreets(int cityId, StreetsCallback callback) {

        // cityId is passed to the request as given, with no check made on it here.
        new StreetsRequest(context, cityId).send(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject object) {

                try {
                    callback.onRetrieved(parseStreets(object.getJSONObject("Results").getJSONArray("Streets")));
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
