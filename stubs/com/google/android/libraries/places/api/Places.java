package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Google Places SDK, whose service only talks to its maker's servers. Its
 * autocomplete looks the typed text up in a small list of addresses: an address is offered when
 * each word typed starts one of its words (case ignored), in the countries asked for.
 */
public final class Places {
    /** Country code, then the address as the service writes it. */
    private static final String[][] ADDRESSES = {
            {"IL", "Herzl Street 12, Tel Aviv-Yafo, Israel"},
            {"IL", "Herzl Street 40, Haifa, Israel"},
            {"IL", "Dizengoff Street 50, Tel Aviv-Yafo, Israel"},
            {"IL", "Rothschild Boulevard 22, Tel Aviv-Yafo, Israel"},
            {"IL", "Jaffa Street 97, Jerusalem, Israel"},
            {"IL", "King George Street 8, Jerusalem, Israel"},
            {"IL", "Weizmann Street 3, Rehovot, Israel"},
            {"IL", "HaNassi Boulevard 112, Haifa, Israel"},
            {"IL", "Ben Gurion Boulevard 5, Beersheba, Israel"},
            {"IL", "Sokolov Street 30, Ramat HaSharon, Israel"},
            {"IL", "הרצל 12, תל אביב-יפו, ישראל"},
            {"IL", "יפו 97, ירושלים, ישראל"},
    };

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
            for (int i = 0; i < ADDRESSES.length; i++) {
                if (!request.getCountries().isEmpty() && !request.getCountries().contains(ADDRESSES[i][0])) {
                    continue;
                }
                if (matches(ADDRESSES[i][1], words)) {
                    predictions.add(AutocompletePrediction.builder("standin-place-" + i)
                            .setFullText(ADDRESSES[i][1]).build());
                }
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
