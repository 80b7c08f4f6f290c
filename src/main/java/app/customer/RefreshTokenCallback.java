package app.customer;

import com.dramenex.shoppingapp.R;

import org.json.JSONObject;

import app.network.request.ApiRequest;

/**
 * Handles the refresh-token reply on behalf of AuthApi.
 */
class RefreshTokenCallback implements ApiRequest.ApiCallback {
  final AuthApi authApi;
  final AuthApi.RefreshCallback refreshCallback;

  RefreshTokenCallback(AuthApi authApi, AuthApi.RefreshCallback refreshCallback) {
    this.authApi = authApi;
    this.refreshCallback = refreshCallback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    // Check login type
    String key;
    // Saves the new token under the key for the current session type, so guests keep GuestToken
    // and logged-in users AuthToken.
    if (new CustomerService(authApi.context, null).isAnonymousUser()) {
      key = "GuestToken";
    } else {
      key = "AuthToken";
    }

    if (authApi.saveTokensFromResponse(response, key)) {
      refreshCallback.onRefreshed();
    } else {
      authApi.listener.onError(new Error(authApi.context.getString(R.string.error_parsing)));
    }
  }

  @Override
  public void onError(Error e) {
    // A failed refresh is handed to the request that asked for it, then drops all three tokens
    // and refetches configuration. Only then does it redirect to login.
    authApi.listener.onError(e);
    authApi.clearTokens(authApi.context);
    authApi.ensureGuestSession(authApi.context, new AuthApi.RefreshCallback() {
      @Override
      public void onRefreshed() {
        authApi.redirectToLogin(authApi.context);
      }
    });
  }
}
