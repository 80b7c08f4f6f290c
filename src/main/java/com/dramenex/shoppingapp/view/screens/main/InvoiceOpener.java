/*
 * Opens an order's invoice for a fragment. When the info has a usable order number, the PDF bytes
 * are downloaded with a Volley GET on the shared queue. They are written to the cache directory
 * and offered to a PDF viewer through a FileProvider content URI. Without an order number, the
 * invoice URL is opened with an ACTION_VIEW intent. Failures at any stage show the general error
 * toast, and ByteArrayRequest delivers the raw response body with fixed headers.
 */
package com.dramenex.shoppingapp.view.screens.main;

import app.customer.AuthApi;

import app.dialogs.AppDialogs;

import device.DeviceIdProvider;

import app.order.InvoiceInfo;
import app.network.request.ApiRequest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dramenex.shoppingapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class InvoiceOpener {

    /**
     * Private so the class is used only through its static methods.
     */
    private InvoiceOpener() {}

    public static void openInvoice(Fragment host, InvoiceInfo invoiceInfo) {
        // A null invoice or a detached fragment returns silently, with no toast.
        if (invoiceInfo == null || host.getActivity() == null) return;

        Context context = host.getContext();
        if (context == null) return;

        String orderNumber = invoiceInfo.getOrderNumber();
        if (orderNumber != null) orderNumber = orderNumber.trim();

        // Accepts a trimmed, non-empty value that is not the literal "null" in any case. " 123 "
        // downloads order "123", while "NULL" falls back to the URL.
        if (orderNumber != null && !orderNumber.isEmpty() && !"null".equalsIgnoreCase(orderNumber)) {
            downloadAndOpen(host, orderNumber);
            return;
        }
        String invoiceUrl = invoiceInfo.getInvoiceUrl();

        if (invoiceUrl == null || invoiceUrl.trim().isEmpty()) {
            AppDialogs.showToast(context, context.getString(R.string.GENERAL_ERROR), 1, true);
            return;
        }
        AppDialogs.setLoading(host.getActivity(), true);

        // The finally block hides loading even if startActivity throws, for example when no app
        // handles the URL; the exception still reaches the caller.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(invoiceUrl));
            host.startActivity(i);
        } finally {
            AppDialogs.setLoading(host.getActivity(), false);
        }
    }

    /**
     * Opens the downloaded file through the "<package>.fileprovider" authority, which FileProvider
     * requires to be declared in the manifest. All calls use the app's one request queue.
     */
    private static void downloadAndOpen(Fragment host, String orderNumber) {
        // Both the success and the error callback hide this loading indicator.
        AppDialogs.setLoading(host.getActivity(), true);

        Context context = host.requireContext();
        String url = ApiRequest.serverUrl("https://api.shop.example/api/order/DownloadInvoice/" + orderNumber);

        RequestQueue queue = ApiRequest.getSharedQueue(context);

        Map<String, String> headers = new HashMap<>();
        // A JSON failure is ignored, and the request then goes out without the DEVICE_INFO header.
        try {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("DEVICE_TYPE", "2");
            deviceInfo.put("UDID", DeviceIdProvider.getDeviceId(context));
            deviceInfo.put("MANUFACTURER", Build.MANUFACTURER);
            deviceInfo.put("MODEL", Build.MODEL);
            deviceInfo.put("VERSION", "Android " + Build.VERSION.RELEASE);
            headers.put("DEVICE_INFO", deviceInfo.toString());
        } catch (Exception ignored) {}
        // The stored auth token is preferred and the guest token is used as a fallback; with
        // neither, no Authorization header is sent.
        String token = AuthApi.getStoredToken(context, "AuthToken");
        if (token == null || token.isEmpty())
            token = AuthApi.getStoredToken(context, "GuestToken");
        if (token != null && !token.isEmpty()) headers.put("Authorization", "Bearer " + token);

        ByteArrayRequest req = new ByteArrayRequest(
                Request.Method.GET,
                url,
                headers,
                response -> {
                    AppDialogs.setLoading(host.getActivity(), false);
                    try {
                        // The timestamp gives each download its own file in the cache directory.
                        File out = new File(context.getCacheDir(), "invoice-" + System.currentTimeMillis() + ".pdf");
                        try (FileOutputStream fos = new FileOutputStream(out)) {
                            fos.write(response);
                        }

                        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", out);

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(contentUri, "application/pdf");
                        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI;
                        // setFlags replaces any flags already on the intent.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        host.startActivity(i);
                    } catch (Exception e) {
                        AppDialogs.showToast(context, context.getString(R.string.GENERAL_ERROR), 1, true);
                    }
                },
                error -> {
                    AppDialogs.setLoading(host.getActivity(), false);
                    AppDialogs.showToast(context, context.getString(R.string.GENERAL_ERROR), 1, true);
                }
        );

        queue.add(req);
    }

    /**
     * Null headers become an empty map, so getHeaders never returns null.
     */
    private static class ByteArrayRequest extends Request<byte[]> {

        private final Response.Listener<byte[]> listener;
        private final Map<String, String> headers;

        ByteArrayRequest(int method, String url, Map<String, String> headers, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = listener;
            this.headers = headers != null ? headers : new HashMap<>();
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // Returns the body bytes unchanged, with cache metadata parsed from the response
            // headers.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            // Volley calls this on the main thread by default, which is why the listener can touch
            // dialogs and start activities.
            listener.onResponse(response);
        }
    }
}
