/*
 * Reads app settings from the server and from local preferences: contact details, HTML content
 * pages, phone prefixes and the startup configuration. getAuthUrl and getAuthScheme both key off
 * the AuthUrl preference, which fetchConfiguration writes when the server sends an authentication
 * gateway. What they return therefore depends on whether that fetch has already succeeded. Each
 * fetch sends one request, parses the Results object and answers through its own callback. Parse
 * failures and server errors both go to the inherited error listener.
 */
package app.customer;

import android.content.Context;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.main.HTMLContentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.request.ApiRequest.ApiCallback;
import app.network.request.ConfigurationRequest;
import app.network.request.ContactInfoRequest;
import app.network.request.HtmlContentRequest;
import app.network.request.PhonePrefixesRequest;
import preferences.PreferenceHelper;
import device.DeviceIdProvider;
import data.ContactInfo;
import features.FeatureFlags;

public class SettingsRepository extends ResponseParser {

    public SettingsRepository(Context context, ErrorListener listener) {
        super(context, listener);
    }

    public static String getAuthUrl(Context context) {

        String currentAuthUrl = PreferenceHelper.getInstance(context).getString("AuthUrl");
        // An empty stored value means no gateway has been saved, so the built-in token endpoint is
        // used instead.
        return currentAuthUrl.isEmpty() ? "https://api.grocery.example/api/token" : currentAuthUrl;
    }

    public static String getAuthScheme(Context context) {

        String currentAuthUrl = PreferenceHelper.getInstance(context).getString("AuthUrl");
        // With no stored gateway, the scheme is the device id itself.
        return currentAuthUrl.isEmpty() ? DeviceIdProvider.getDeviceId(context) : "OSMS";
    }

    /** *********************************************************************** callbacks **********/

    public interface ContactCallback {
        void onContactInfo (ContactInfo contactInfo);
    }

    public interface HtmlCallback {
        void onHtmlContent (String htmlContent);
    }

    public interface PhonePrefixesCallback {
        void onRetrieved(List<String> phonePrefixes, List<String> extraPhonePrefixes);
    }

    private List<String> parseStringList(JSONArray object) {

        List<String> strings = new ArrayList<>();
        try {
            for (int i = 0; i < object.length(); i++) {
                strings.add(object.optString(i));
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            // Returning from finally means the caller always gets a list. After a failure midway,
            // it holds the strings read so far.
            return strings;
        }
    }

    private HashMap<String, String> parseStringMap(JSONObject map) {

        HashMap<String, String> result = new HashMap<>();
        try {

            Iterator<String> keys = map.keys();

            while (keys.hasNext()) {

                String key = keys.next();
                // Values are copied as strings through optString. If iteration fails, the entries
                // copied so far are returned.
                result.put(key, map.optString(key));
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return result;
    }

    public void fetchContactInfo(ContactCallback callback) {

        new ContactInfoRequest(context).send(new ApiCallback() {
            /**
             * @param object the response received from server
             */
            @Override
            public void onSuccess(JSONObject object) {

                try {

                    JSONObject contact = object.getJSONObject("Results").getJSONObject("ContactUs");

                    // All eleven fields use optString, so a missing one becomes an empty string
                    // rather than an error. Only a missing Results or ContactUs object fails.
                    callback.onContactInfo(new ContactInfo(
                            contact.optString("Email"),
                            contact.optString("Phone"),
                            contact.optString("Fax"),
                            contact.optString("SMS"),
                            contact.optString("Address"),
                            contact.optString("CN_Facebook"),
                            contact.optString("CN_Youtube"),
                            contact.optString("CN_Instagram"),
                            contact.optString("Whatsapp"),
                            contact.optString("CN_WebSite"),
                            contact.optString("OpeningHours")
                    ));

                } catch (Exception e) {
                    e.printStackTrace();
                    // Calls this callback's own onError, which forwards to the listener, so parse
                    // errors and server errors reach the caller the same way.
                    onError(new Error(context.getString(R.string.error_parsing_api)));
                }

            }

            /**
             * @param error API error
             */
            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }

    public void fetchHtmlContent (HTMLContentType type, HtmlCallback callback) {

        String urlType = "";

        // Only the three listed types choose an address. Any other type leaves urlType empty, and
        // the request is still sent with it.
        switch (type) {

            case REGULATIONS:
                urlType = "https://api.grocery.example/api/general/GetRegulations/1";
                break;
            case PRIVACY:
                urlType = "https://api.grocery.example/api/general/GetPrivacy/1";
                break;
            case ACCESSIBILITY:
                urlType = "https://api.grocery.example/api/general/GetAccessibility/1";
                break;
            default:
                break;
        }

        new HtmlContentRequest(context, urlType).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject object) {

                try {

                    JSONObject results = object.getJSONObject("Results");

                    // The same key is read for every content type. If it is missing, getString
                    // throws and the parse error is reported.
                    callback.onHtmlContent(results.getString("InnerHtmlRegulationsContent"));

                } catch (Exception e) {
                    e.printStackTrace();
                    onError(new Error(context.getString(R.string.error_parsing_api)));
                }
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });

    }

    public void fetchPhonePrefixes(PhonePrefixesCallback callback) {

        new PhonePrefixesRequest(context).send(new ApiCallback() {
            /**
             * @param object response received from server
             */
            @Override
            public void onSuccess(JSONObject object) {

                try {

                    // Both arrays must be present under Results, and a missing one fails the whole
                    // call with the parse error. A bad element is absorbed by parseStringList.
                    callback.onRetrieved(
                            parseStringList(object.getJSONObject("Results").getJSONArray("phone_prfs")),
                            parseStringList(object.getJSONObject("Results").getJSONArray("extra_phone_prfs"))
                    );

                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(new Error(context.getString(R.string.error_parsing_api)));
                }
            }

            /**
             * @param error API error
             */
            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }

    public void fetchConfiguration (boolean postLogin, AuthApi.SimpleCallback callback) {

        new ConfigurationRequest(context, postLogin).send(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject object) {

                try {

                    JSONObject results = object.getJSONObject("Results");

                    JSONObject clientConfigs = results.getJSONObject("ClientConfigurations");

                    HashMap<String, String> values = new HashMap<>();

                    // The Placeholder_Texts object must exist, but the map is read from a
                    // same-named object nested inside it. Without that inner object, an empty map
                    // is still passed to setValues.
                    if (clientConfigs.getJSONObject("Placeholder_Texts").has("Placeholder_Texts")) {
                        values = parseStringMap(clientConfigs.getJSONObject("Placeholder_Texts")
                                .getJSONObject("Placeholder_Texts"));
                    }

                    AppConfig.getInstance().setValues(values);

                    // The Parameters object must exist. The passover flag is set only when
                    // Is_Passover is present.
                    if (clientConfigs.getJSONObject("Parameters").has("Is_Passover")) {
                        FeatureFlags.getInstance()
                                .setPassover(clientConfigs.getJSONObject("Parameters").optBoolean("Is_Passover"));
                    }

                    // A missing IsShowNewItemsStrip stores false, since optBoolean defaults to
                    // false.
                    PreferenceHelper.getInstance(context).putBoolean("ShowNewItemsCategory",
                            clientConfigs.optBoolean("IsShowNewItemsStrip"));

                    String androidVersion = "1.38.1";

                    // The default string survives only if reading MobileVersions throws. A present
                    // MobileVersions without Android stores an empty string, since optString
                    // defaults to empty.
                    try {
                        androidVersion = results.getJSONObject("MobileVersions").optString("Android");
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }

                    PreferenceHelper.getInstance(context).putString("AppVersion",
                            androidVersion);

                    if (results.has("ServerConfigurations")) {
                        JSONObject serverConfigs = results.getJSONObject("ServerConfigurations");
                        // getBoolean makes UseCoordinatesForAddresses mandatory whenever
                        // ServerConfigurations is present. A missing or non-boolean value throws,
                        // and the whole configuration is reported as a parse error, though the
                        // earlier steps are already saved.
                        boolean addressesWithGPS = serverConfigs.getBoolean("UseCoordinatesForAddresses");
                        PreferenceHelper.getInstance(context).putBoolean("UseCoordinatesForAddresses", addressesWithGPS);
                    }

                    if (results.has("Authentication")) {

                        JSONObject auth = results.getJSONObject("Authentication");
                        // The suffix is added to the gateway value: gateway G is stored as
                        // G + "/connect/token". Without a gateway the stored value is left as is.
                        // From then on getAuthScheme returns "OSMS".
                        if (auth.has("Authentication_GW_Url")) {
                            // Because has() was checked first, the fallback applies only when the
                            // key holds a JSON null.
                            String authUrl = auth.optString("Authentication_GW_Url", "https://api.grocery.example/api/token");
                            PreferenceHelper.getInstance(context)
                                    .putString("AuthUrl", authUrl + "/connect/token");
                        }
                    }

                    // Every step above runs in both modes. After login no anonymous token is
                    // expected, so the callback fires right after the settings are stored.
                    if (postLogin) {
                        callback.onRetrieved();
                        return;
                    }

                    // Before login, AnonymousToken must be present. Its tokens are saved under the
                    // GuestToken name, and the callback runs only if AuthApi reports that the save
                    // succeeded.
                    JSONObject tokens = results.getJSONObject("AnonymousToken");

                    boolean saved = new AuthApi(context, listener).saveTokensFromResponse(tokens, "GuestToken");

                    if (saved) {
                        callback.onRetrieved();
                    } else {
                        listener.onError(new Error(context.getString(R.string.error_parsing_api)));
                    }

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
