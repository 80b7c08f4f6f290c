/*
 * Reports push-messaging events to the backend: registering a device token, sending a message id
 * through the pushId call, and recording a message status. Successes are only logged, except in
 * the pushId call, which also runs the caller's callback. Every failure goes to the shared error
 * listener.
 */
package app.customer;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.network.request.ApiRequest;
import app.network.request.HandlePushMessageRequest;
import app.network.request.RegisterPushTokenRequest;
import app.network.request.SetPushMessageStatsRequest;

public class PushTokenApi extends ResponseParser {
  public PushTokenApi(Context context, ErrorListener errorListener) {
    super(context, errorListener);
  }

  public void registerPushToken(final String token) {
    new RegisterPushTokenRequest(context, token).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        // The token parameter is final so this callback can log it once the request completes.
        Log.d("PushToken", "Push token registered\n" + token);
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

  public void logout(String pushId, final SuccessListener callback) {
    new HandlePushMessageRequest(context, pushId).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        Log.d("PushToken", "Push token message received");
        callback.onSuccess();
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

  /**
   * No callback is taken, so the caller learns only of failures, and only through the listener.
   */
  public void acknowledgePushMessage(String messageId, int status) {
    new SetPushMessageStatsRequest(context, messageId, status).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        Log.d("PushToken", "Push token message sent");
      }

      @Override
      public void onError(Error e) {
        listener.onError(e);
      }
    });
  }

}
