package app.customer;

import android.content.Context;

import com.dramenex.shoppingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.request.AddAddressRequest;
import app.network.request.AddressesRequest;
import app.network.request.ApiRequest;
import app.network.request.ApiRequest.ApiCallback;
import app.network.request.DeleteAddressRequest;
import app.network.request.EditAddressRequest;
import app.network.request.SetDefaultAddressRequest;
import app.network.request.ValidatePlaceRequest;
import delivery.Address;

/**
 * The customer's delivery addresses: list, add, edit, remove, choose the default, and check a
 * place picked from the address search. Errors go to the shared listener.
 */
public class AddressApi extends ResponseParser {

    public interface AddressesCallback {
        void onRetrieved(List<Address> addresses, boolean showUnverifiedAlert, String verificationMessage);
    }

    public AddressApi(Context context, ErrorListener listener) {
        super(context, listener);
    }

    public void selectAddress(int addressId, SuccessListener callback) {
        send(new SetDefaultAddressRequest(context, addressId), callback);
    }

    public void removeAddress(int addressId, SuccessListener callback) {
        send(new DeleteAddressRequest(context, addressId), callback);
    }

    /**
     * The alert is due when an address could not be placed on the map; its message is the one
     * the server gives for the first such address.
     */
    public void fetchAddresses(AddressesCallback callback) {
        new AddressesRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonAddresses = response.getJSONObject("Results").getJSONArray("Addresses");
                    CustomerService customerService = new CustomerService(context, listener);
                    List<Address> addresses = new ArrayList<>();
                    boolean showUnverifiedAlert = false;
                    String verificationMessage = "";
                    for (int i = 0; i < jsonAddresses.length(); i++) {
                        JSONObject jsonAddress = jsonAddresses.getJSONObject(i);
                        addresses.add(customerService.parseAddress(jsonAddress));
                        if (!showUnverifiedAlert && !jsonAddress.optBoolean("AddressCoordinatesVerified", true)) {
                            showUnverifiedAlert = true;
                            verificationMessage = jsonAddress.optString("AddressCoordinatesUnVerifiedMessage");
                        }
                    }
                    callback.onRetrieved(addresses, showUnverifiedAlert, verificationMessage);
                } catch (Exception e) {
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

    /**
     * Body {"Object":{"IsSelfPickUp", "Address", "SelfPickUp"}}; a null address or pickup leaves
     * its key out.
     */
    private String buildAddressBody(boolean isSelfPickUp, JSONObject address, JSONObject selfPickUp) {
        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            data.put("IsSelfPickUp", isSelfPickUp);
            data.put("Address", address);
            data.put("SelfPickUp", selfPickUp);
            body.put("Object", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public void setUserAddress(boolean isSelfPickUp, JSONObject address, JSONObject selfPickUp, SuccessListener callback) {
        send(new AddAddressRequest(context, buildAddressBody(isSelfPickUp, address, selfPickUp)), callback);
    }

    public void updateAddress(int addressId, boolean isSelfPickUp, JSONObject address, JSONObject selfPickUp,
                              SuccessListener callback) {
        send(new EditAddressRequest(context, addressId, buildAddressBody(isSelfPickUp, address, selfPickUp)), callback);
    }

    /**
     * Checks a place picked from the address search before it is saved; a place the shop does
     * not deliver to comes back as an error for the listener.
     */
    public void validatePlace(String placeId, SuccessListener callback) {
        send(new ValidatePlaceRequest(context, placeId), callback);
    }

    /** Sends a request whose reply carries nothing the caller reads: success or the listener. */
    private void send(ApiRequest request, SuccessListener callback) {
        request.send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess();
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }
}
