package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session's tokens and login details (GuestToken, AuthToken, RefreshToken, UserName,
 * OTPToken, User_Credit_Card), in their own preferences file.
 */
public class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_tokens", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
