/*
 * Builds a GET that looks up one catalog item by its scanned barcode.
 */
package app.network.request;

import android.content.Context;

public class ItemByBarcodeRequest extends ApiRequest {
    /**
     * The barcode is appended unencoded as scanned.
     */
    public ItemByBarcodeRequest(Context context, String barcode) {
        // Barcode 729 gives .../getItemByBarcode/?barcode=729, and no body is sent.
        super(
                context,
                HttpMethod.GET,
                "https://api.shop.example/api/item/getItemByBarcode/" + "?barcode=" + barcode,
                true,
                null,
                null);
    }
}
