/*
 * Runs the sign-in, one-time-code and token flows against the backend and keeps the resulting
 * tokens in app preferences. Each call builds a request object and sends it; success goes to the
 * caller's callback, and failures go to the shared error listener held by ResponseParser. Both
 * login and token refresh pass the server reply through saveTokensFromResponse, which writes
 * AuthToken or GuestToken plus RefreshToken. RefreshTokenCallback handles the refresh reply, and
 * when the refresh fails it relies on clearTokens, ensureGuestSession and redirectToLogin.
 */
package app.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.anonymous.AnonymousLoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.request.ApiRequest;
import app.network.request.LoginRequest;
import app.network.request.RefreshTokenRequest;
import app.network.request.RequestOtpRequest;
import app.network.request.SendOtpSmsRequest;
import preferences.AppPreferences;
import preferences.PreferenceHelper;

public class AuthApi extends ResponseParser {
  public interface RefreshCallback {
    void onRefreshed();
  }

  public interface OtpCallback {
    void onOtpReceived(String otp);
  }

  public interface SimpleCallback {
    void onRetrieved();
  }

  public AuthApi(Context context, ErrorListener errorListener) {
    super(context, errorListener);
  }

  public static String getStoredToken(Context context, String key) {
    AppPreferences preferences = new AppPreferences(context);
    // A missing key comes back as an empty string, never null.
    return preferences.getString(key, "");
  }

  final void redirectToLogin(Context context) {
    context.startActivity(new Intent(context, AnonymousLoginActivity.class)
        .putExtra("ShowLogin", true)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    // The cast fails when the context is not an Activity; the exception is only printed, so the
    // login screen still opens.
    try {
      ((Activity) context).finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void clearTokens(Context context) {
    AppPreferences preferences = new AppPreferences(context);
    preferences.edit().remove("GuestToken").remove("AuthToken").remove("RefreshToken").commit();
  }

  final void ensureGuestSession(Context context, final RefreshCallback callback) {
    new SettingsRepository(context, listener).fetchConfiguration(false, callback::onRefreshed);
  }

  private void clearUserSession() {
    // After a password login the user is no longer anonymous, so the flag is cleared and the
    // leftover guest token is dropped.
    PreferenceHelper.getInstance(context).putBoolean("AnonymousUser", false);
    new AppPreferences(context).edit().remove("GuestToken").commit();
  }

  private void saveToken(String key, String token) {
    new AppPreferences(context).edit().putString(key, token).commit();
  }

  // Form-encodes a value so characters like '&' or '=' cannot add request parameters
  private static String encodeFormValue(String value) {
    try {
      // A null value becomes the text "null". The catch only satisfies the checked exception,
      // because UTF-8 is always available.
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return String.valueOf(value);
    }
  }

  public void login(String email, String password, final SimpleCallback callback) {
    // Email and password are form-encoded, while the client id is appended as returned. For
    // example, the email "a&b@x" becomes userName=a%26b%40x.
    String request = "grant_type=password&userName=" + encodeFormValue(email) + "&password="
        + encodeFormValue(password) + "&client_id=" + SettingsRepository.getAuthScheme(context);
    new LoginRequest(context, request).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        // Success needs both an access token and a refresh token in the reply. Otherwise the
        // caller is not called and the listener gets a parsing error.
        if (saveTokensFromResponse(response, "AuthToken")) {
          clearUserSession();
          callback.onRetrieved();
        } else {
          listener.onError(new Error(context.getString(R.string.error_parsing)));
        }
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

  public void requestOtp(String code, final OtpCallback callback) {
    new RequestOtpRequest(context, code).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          // A missing OTPToken yields an empty string; only a missing Results object counts as a
          // parsing error.
          callback.onOtpReceived(response.getJSONObject("Results").optString("OTPToken"));
        } catch (JSONException e) {
          listener.onError(new Error(context.getString(R.string.error_parsing)));
        }
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

  protected boolean saveTokensFromResponse(JSONObject response, String key) {
    try {
      if (response.has("access_token")) {
        // Only the exact key "AuthToken" writes the auth slot; any other key stores the token
        // under GuestToken.
        if (key.equals("AuthToken")) {
          saveToken("AuthToken", response.optString("access_token"));
        } else {
          saveToken("GuestToken", response.optString("access_token"));
        }

        // The access token is already saved when this check fails, so {"access_token":"a"} stores
        // "a" and still returns false.
        if (response.has("refresh_token")) {
          saveToken("RefreshToken", response.optString("refresh_token"));
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public void refreshToken(final RefreshCallback callback) {
    // Uses the stored refresh token, which is empty if none was saved; RefreshTokenCallback
    // handles the reply.
    String request = "grant_type=refresh_token&client_id=" + SettingsRepository.getAuthScheme(context)
        + "&refresh_token=" + getStoredToken(context, "RefreshToken");
    new RefreshTokenRequest(context, request).send(new RefreshTokenCallback(this, callback));
  }

  public void sendOtpSms(String otpToken, final SimpleCallback callback) {
    new SendOtpSmsRequest(context, otpToken).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        // The reply body is ignored; any success response counts.
        callback.onRetrieved();
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

}
