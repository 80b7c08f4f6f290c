package app.dialogs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lenient reads from a JSON reply: a missing key or a JSON null gives an empty value, not an
 * exception or null.
 */
public class JsonHelper {

    public static String getString(JSONObject object, String key) {
        return object.isNull(key) ? "" : object.optString(key);
    }

    public static JSONArray getArray(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
