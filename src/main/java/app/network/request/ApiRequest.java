/*
 * Wraps a Volley StringRequest so each call gets a device-info header, an optional bearer token,
 * logging and error messages taken from string resources. The constructor records an ApiCallLog
 * and takes the process-wide queue. send rewrites the host through serverUrl and queues the
 * request. Replies go through handleResponse, which unwraps an optional IsOK envelope, and
 * failures go through handleError. On a first 401 the call refreshes the token through AuthApi and
 * resends a fresh copy; the static isRefreshingToken flag makes other instances that hit 401
 * meanwhile wait two seconds and retry rather than refresh again.
 */
package app.network.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dramenex.shoppingapp.R;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.customer.AuthApi;
import app.customer.CustomerService;
import device.DeviceIdProvider;
import app.dialogs.ApiException;
import app.logging.ApiCallLog;

/**
 * Central class for making network requests
 * Handle response, errors, retry
 */
public class ApiRequest {

    /**
     * Logs all of the API requests made in the application.
     */
    public static Map<Date, ApiCallLog> requestLogs = Collections.synchronizedMap(new HashMap<>());
    private static RequestQueue sharedQueue;
    //Making a global param so we don't send multiple refresh token at once
    private static boolean isRefreshingToken = false;
    Context context;
    private HttpMethod method;
    private String url;
    private boolean requiresAuth;
    String body;
    private String contentType;
    private RequestQueue requestQueue;
    private StringRequest request;
    Date requestDate;
    ApiCallLog requestLog;
    /**
     * Set once this call starts a refresh and copied into the retry, so a second 401 on the
     * retried copy skips the refresh branch and falls through to the generic body-message branch.
     */
    private boolean isRefreshAttempted = false;
    /**
     * True once this call is waiting on another instance's refresh; if the delayed copy gets
     * another 401 while the shared flag is still set, handleError gives up instead of waiting
     * again.
     */
    boolean isRetryPending = false;

    /**
     * Creates a new ApiRequest
     * @param context Application context
     * @param method Http method
     * @param url HTTP URL
     * @param requiresAuth Is the call require authentication (token)
     * @param body Body raw payload in json format
     * @param contentType Body payload content type
     */
    public ApiRequest(Context context, HttpMethod method, String url, boolean requiresAuth, String body, String contentType) {
        this.context = context;
        this.method = method;
        this.url = url;
        this.requiresAuth = requiresAuth;
        this.body = body == null ? "" : body;
        this.contentType = contentType;
        requestDate = new Date();
        requestLog = new ApiCallLog(requestDate, this.method.getVerb(), url, null, null, null, null, null);
        requestQueue = getSharedQueue(context);
    }

    /**
     * Synchronized so two first callers cannot build two queues; the application context keeps the
     * long-lived queue from holding a caller's shorter-lived context.
     */
    public static synchronized RequestQueue getSharedQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * The Java system property "shop.server.url" (such as http://127.0.0.1:8080) replaces the scheme
     * and host of the shop's two hosts; unset, the URL stays as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("shop.server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^https://api\\.(shop|grocery)\\.example", server);
    }

    public void send(final ApiCallback callback){
        // The host is rewritten here, not in the constructor, so this.url and the logs keep the
        // written URL; Volley's default delivery runs both listeners on the main thread.
        request = new StringRequest(this.method.code, serverUrl(this.url), response -> {
            handleResponse(response, callback);
        }, error -> {
            handleError(error, callback);
        }) {
            @Override
            public byte[] getBody() {
                // Returning null makes Volley send no body, which the subclasses that pass a null
                // body rely on.
                if ((body == null)||(body.equals("")) )
                    return null;
                try {
                    requestLog.setRequestBody(new JSONObject(body).toString(4));
                }catch (Exception e){
                    e.printStackTrace();
                }
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                if (contentType == null)
                    return super.getBodyContentType();
                return contentType;
            }

            @Override
            public Map getHeaders() {
                // Volley calls this when the request runs, so a retry copy reads the stored token
                // again and picks up a refreshed one.
                return buildHeaders();
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                // Volley calls this only for responses it treats as successful, so failed statuses
                // such as 401 never reach requestLogs; a log whose id equals an existing key
                // replaces that entry.
                requestLog.setResponseDate(new Date());
                requestLog.setStatusCode(response.statusCode);
                requestLog.setResponseBody(new String(response.data, StandardCharsets.UTF_8));
                requestLogs.put(requestLog.getId(), requestLog);
                return super.parseNetworkResponse(response);
            }
        };

        Log.d("ApiRequest","\n\uD83D\uDE80" + this.url + "\uD83D\uDE80\n");
        // A 20000 ms timeout, zero retries and backoff 1.0 give a single attempt: after 20 seconds
        // Volley raises TimeoutError, which handleError maps to error_response_timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0f
        ));
        requestQueue.add(request);
    }


    private Map buildHeaders() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("DEVICE_TYPE", "2");
            deviceInfo.put("UDID", DeviceIdProvider.getDeviceId(context));
            deviceInfo.put("MANUFACTURER", android.os.Build.MANUFACTURER);
            deviceInfo.put("MODEL", android.os.Build.MODEL);
            deviceInfo.put("VERSION", "Android " + Build.VERSION.RELEASE);
        }catch (Exception e){
            e.printStackTrace();
        }
        Map headers = new HashMap<String, String>();
        headers.put("DEVICE_INFO", deviceInfo.toString());
        Log.d("ApiRequest","\n\n\uD83D\uDCF1" + deviceInfo.toString() + "\uD83D\uDCF1\n\n");

        if(requiresAuth){
            String token ;
            if (new CustomerService(context,null).isAnonymousUser()){
                token = AuthApi.getStoredToken(context, "GuestToken");
            }else{
                token = AuthApi.getStoredToken(context, "AuthToken");
            }
            headers.put("Authorization", "Bearer " + token);
            Log.d("ApiRequest","⚠️Using token⚠️");
        }
        try {
            this.requestLog.setRequestHeaders(headers.toString().replace("{", "{\n").replace("}", "}\n").replace(",",",\n"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return headers;
    }


    /**
     * Error handling
     */
    private void handleError(VolleyError error, ApiCallback callback) {
        NetworkResponse networkResponse = error.networkResponse;
        // Connection and timeout errors are checked first because they carry no response, then a
        // missing response, then the status codes.
        if (error instanceof NoConnectionError) {
            callback.onError(new Error(this.context.getString(R.string.no_internet)));
        } else if (error instanceof TimeoutError) {
            callback.onError(new Error(this.context.getString(R.string.error_response_timeout)));
        } else if (networkResponse == null) {
            callback.onError(new Error(this.context.getString(R.string.invalid_response)));
        } else if (networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED &&
                    !(this.isRefreshAttempted)) {
            if(isRefreshingToken){
                // Trace: call A starts a refresh; call B gets 401, sets isRetryPending and retries
                // after 2 s. If B's copy gets 401 while the flag is still set, it clears the
                // shared state and fails with InternalServerError; if the refresh has finished,
                // the copy refreshes on its own.
                if(isRetryPending){
                    resetTokenState();
                    callback.onError(new Error(this.context.getString(R.string.InternalServerError)));
                }else{
                    this.isRetryPending = true;
                    Log.d("ApiRequest","⚠️Some ApiRequest is already refreshing the token⚠️");
                    // new Handler() binds to the current thread's Looper, the main thread under
                    // Volley's default delivery; the 2000 ms delay gives the other refresh time to
                    // store its token.
                    new Handler().postDelayed(() -> retryRequest(callback),2000);
                }
            }else{
                Log.d("ApiRequest","⚠️Refresh Token And Try Again⚠️");
                refreshTokenAndRetry(callback);
            }
        } else if (networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            callback.onError(new Error(this.context.getString(R.string.AccessDenied)));
        } else if (networkResponse.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            callback.onError(new Error(this.context.getString(R.string.InternalServerError)));
        } else {
            // Other statuses, and a 401 after a refresh was tried, end here: a body {"error":"Out
            // of stock"} yields Out of stock, JSON without error yields an empty message, and a
            // non-JSON body is passed on whole.
            String responseBody = new String(networkResponse.data);
            String errorMessage = extractErrorMessage(responseBody,"error");
            callback.onError(new Error(errorMessage));
        }
    }

    private void handleResponse(String response, ApiCallback callback) {
        try {
            byte[] bytes = response.getBytes();
            response = new String(bytes, StandardCharsets.UTF_8);
            Log.d("ApiRequest", "\n\n\uD83D\uDC8C" + this.url + "\uD83D\uDC8C\n\n");
            JSONObject jsonResponse = new JSONObject(response);

            // A reply without IsOK, or with IsOK true, reaches onSuccess whole; IsOK false with no
            // ErrorResponse object throws and becomes invalid_response, and a missing ErrorCode
            // gives 0.
            if (jsonResponse.has("IsOK")) {
                if (jsonResponse.getBoolean("IsOK"))
                    callback.onSuccess(jsonResponse);
                else {
                    JSONObject tmp = jsonResponse.getJSONObject("ErrorResponse");
                    // StringRequest decodes with ISO-8859-1 when Content-Type names no charset;
                    // encoding as ISO-8859-1 then decoding as UTF-8 reads each character as one
                    // byte, so Ã© from the bytes C3 A9 comes back as é.
                    callback.onError(new ApiException(URLDecoder.decode(URLEncoder.encode(tmp.getString("ErrorDescription"), "iso8859-1"), "UTF-8"), tmp.optInt("ErrorCode")));
                }
            } else {
                callback.onSuccess(jsonResponse);
            }
        } catch (Exception e) {
            // Any exception in the try, including one thrown by the callback's onSuccess, is
            // reported through onError as invalid_response.
            e.printStackTrace();
            callback.onError(new Error(this.context.getString(R.string.invalid_response)));
        }
    }

    private void resetTokenState() {
        isRefreshingToken = false;
        this.isRetryPending = false;
    }

    private void refreshTokenAndRetry(final ApiCallback callback){
        Log.d("ApiRequest","⚠️Called refresh token\n" + "URL=" + this.url + "⚠️");
        // Set before the refresh starts so 401s from other instances take the wait path;
        // isRefreshAttempted stops this call and its retry from refreshing twice.
        isRefreshingToken = true;
        isRefreshAttempted = true;
        // AuthApi takes the failure handler in its constructor and the success handler in
        // refreshToken; both clear the shared flag first, so later 401s can start a new refresh.
        new AuthApi(this.context, (err) -> {
            resetTokenState();
            callback.onError(err);
        }).refreshToken(() -> {
            Log.d("ApiRequest", "⚠️Refreshed token, building new request from failed one⚠️");
            resetTokenState();
            retryRequest(callback);
        });
    }

    private void retryRequest(final ApiCallback callback){
        // Set before copying, so a further 401 on the copy during another refresh ends in an error
        // instead of a second wait.
        this.isRetryPending = true;
        // The retry is a fresh instance with its own date and log, on the shared queue, carrying
        // over isRefreshAttempted.
        ApiRequest apiRequest = new ApiRequest(context, this.method, this.url, this.requiresAuth, this.body, this.contentType);
        apiRequest.isRetryPending = this.isRetryPending;
        apiRequest.isRefreshAttempted = this.isRefreshAttempted;
        apiRequest.send(callback);
    }

    /**
     * The same callback goes to every retry copy, so results may arrive from a copy rather than
     * from the instance send was called on.
     */
    public interface ApiCallback {
        void onSuccess(JSONObject jsonObject);

        void onError(Error error);
    }

    // Extract the error message from the response body JSON:
    private String extractErrorMessage(String responseBody,String paramName) {

        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            return jsonObject.optString(paramName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * Codes match Volley's Request.Method values GET 0, POST 1, PUT 2, DELETE 3, which send passes
     * straight to StringRequest.
     */
    enum HttpMethod {
        GET(0), POST(1), PUT(2), DELETE(3);
        private int code;

        HttpMethod(int code) {
            this.code = code;
        }

        String getVerb() {
            switch (this) {
                case GET:
                    return "GET";
                case POST:
                    return "POST";
                case PUT:
                    return "PUT";
                case DELETE:
                    return "DELETE";
            }
            return "";
        }
    }
}
