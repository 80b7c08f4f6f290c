package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Google Places SDK, whose service only talks to its maker's servers. Its
 * autocomplete looks the typed text up in the places of the shop server stand-in's data file
 * (stubs/shopserver/seed.json, or the file named by the system property shopserver.seed, under
 * "places"), so the server's place check knows the ids it hands out: a place is offered when each
 * word typed starts one of its words (case ignored), in the countries asked for.
 */
public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new AddressListClient();
    }

    private static final class AddressListClient implements PlacesClient {
        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            String[] words = request.getQuery() == null ? new String[0]
                    : request.getQuery().trim().toLowerCase(Locale.ROOT).split("[\\s,]+");
            List<AutocompletePrediction> predictions = new ArrayList<>();
            try {
                JSONArray places = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty(
                        "shopserver.seed", "stubs/shopserver/seed.json"))), StandardCharsets.UTF_8)).getJSONArray("places");
                for (int i = 0; i < places.length(); i++) {
                    JSONObject place = places.getJSONObject(i);
                    if ((request.getCountries().isEmpty() || request.getCountries().contains(place.getString("Country")))
                            && matches(place.getString("Description"), words)) {
                        predictions.add(AutocompletePrediction.builder(place.getString("PlaceId"))
                                .setFullText(place.getString("Description")).build());
                    }
                }
            } catch (IOException | JSONException e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
        }

        private static boolean matches(String address, String[] typedWords) {
            String[] addressWords = address.toLowerCase(Locale.ROOT).split("[\\s,]+");
            for (String typed : typedWords) {
                if (typed.isEmpty()) {
                    continue;
                }
                boolean found = false;
                for (String word : addressWords) {
                    if (word.startsWith(typed)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
    }
}
