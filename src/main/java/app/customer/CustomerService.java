/*
 * Wraps the customer-side server calls of an Android shopping app: account changes, verification
 * codes, notifications, saved cards, addresses and stores, cart state and order submission.
 * Methods that send data build a JSON body with the payload under an "Object" key and hand it to a
 * dedicated request class; the asynchronous reply is turned into a call on a caller-supplied
 * callback. Network failures go to the shared listener field. A reply that lacks a required key is
 * reported there with the generic error string instead of reaching the callback. getCartInfo also
 * records cart flags in PreferenceHelper storage, and two getters read flags from that same store.
 */
package app.customer;

import model.AddressRecord;
import model.AddressType;
import model.CartState;
import model.ContactDetails;
import model.NoticeMessage;
import model.StatusRecord;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import delivery.Address;
import pricing.Pricing;
import preferences.PreferenceHelper;
import shipping.AddressEntry;
import shipping.AddressGroup;
import shipping.AreaGroup;

import app.network.request.ApiRequest.ApiCallback;
import app.network.request.AddressesAndStoresRequest;
import app.network.request.CartInfoRequest;
import app.network.request.ChangePasswordRequest;
import app.network.request.DeleteCreditCardRequest;
import app.network.request.DeleteUserRequest;
import app.network.request.IFrameUrlRequest;
import app.network.request.RegistrationTokenRequest;
import app.network.request.SendVerificationSmsRequest;
import app.network.request.SetUserNotificationReadRequest;
import app.network.request.SubmitOrderRequest;
import app.network.request.SubmitRegulationApprovalRequest;
import app.network.request.UpdateUserInfoRequest;
import app.network.request.UserCreditCardsRequest;
import app.network.request.VerifyCodeRequest;
import com.dramenex.shoppingapp.R;

public class CustomerService extends ResponseParser {

    public CustomerService(Context ctx, ErrorListener handler) {
        super(ctx, handler);
    }

    // Parsing

    Address parseAddress(JSONObject addr) {
        // Missing keys fall back to the opt defaults: 0 for ints, empty string for strings, false
        // for booleans. The arguments are positional, so their order must match the Address
        // constructor exactly. A null addr makes the first optInt throw NullPointerException,
        // which the catch turns into a null return; submitOrder relies on this when its reply has
        // no Address.
        try {
            return new Address(
                addr.optInt("Id"),
                addr.optString("AddressDescription"),
                addr.optString("AddressDescription2"),
                addr.optInt("CityId"),
                addr.optString("City"),
                addr.optInt("StreetId"),
                addr.optString("Street"),
                addr.optString("Zip"),
                addr.optString("Number"),
                addr.optString("Apartment"),
                addr.optString("Floor"),
                addr.optString("Entrance"),
                addr.optBoolean("IsElevator"),
                addr.optString("Notes"),
                addr.optInt("Structure"),
                addr.optBoolean("IsDefault"),
                addr.optBoolean("IsSelfPickUp"),
                addr.optString("Neighborhood"),
                addr.optBoolean("AddressCoordinatesVerified"),
                addr.optString("AddressCoordinatesUnVerifiedMessage")
            );
        } catch (Exception e) { e.printStackTrace(); return null; }
    }

    private List parseNotifications(JSONArray arr) {
        // The list is returned even when parsing fails, so callers always get a list and never
        // null.
        List notifications = new ArrayList();
        try {
            // If element i is not a JSON object, getJSONObject throws and the loop stops, but
            // notices already added for earlier indexes stay in the returned list. A null arr
            // throws on arr.length() and yields an empty list.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String msg = "";
                String title = "";
                // Topic and Message sit in a nested object; without it the notice keeps an empty
                // title and message rather than being skipped.
                JSONObject msgObj = obj.optJSONObject("NotificationObject");
                if (msgObj != null) {
                    title = msgObj.optString("Topic");
                    msg = msgObj.optString("Message");
                }
                // The numeric NotificationTypeId is mapped through AddressType.fromCode; a missing
                // id reaches it as 0.
                notifications.add(new NoticeMessage(
                    obj.optString("CustomerNotificationId"),
                    AddressType.fromCode(obj.optInt("NotificationTypeId")),
                    title,
                    msg
                ));
            }
        } catch (Exception e) { e.printStackTrace(); }
        return notifications;
    }

    // Public API

    public void acknowledgeNotifications(List notices) {
        // The sent shape is {"Object": {"CustomerNotificationIds": [ids...]}}.
        JSONObject body = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray ids = new JSONArray();
        // Each notice's id is what goes out. An empty list sends an empty id array. A
        // non-NoticeMessage element throws ClassCastException before anything is sent.
        for (Object n : notices) ids.put(((NoticeMessage) n).getId());
        try {
            data.put("CustomerNotificationIds", ids);
            body.put("Object", data);
        } catch (Exception e) { e.printStackTrace(); }
        // Both outcomes are ignored, so the caller gets no confirmation and no error for this
        // call.
        new SetUserNotificationReadRequest(context, body.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {}
            @Override
            public void onError(Error error) {}
        });
    }

    public void updateUserInfo(JSONObject userInfo, SuccessListener listener) {
        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            data.put("UserInfo", userInfo);
            body.put("Object", data);
        } catch (Exception e) { e.printStackTrace(); }
        // Success is reported to the per-call listener argument, while errors go to the shared
        // listener field of the service. Callers therefore need both in place to hear every
        // outcome.
        new UpdateUserInfoRequest(context, body.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess();
            }
            @Override
            public void onError(Error error) {
                CustomerService.this.listener.onError(error);
            }
        });
    }

    public void verifyCode(String registrationToken, int codeType, String code, SuccessListener listener) {
        JSONObject body = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // A null token is sent as an empty string, so the RegistrationToken key is always
            // present in the body.
            if (registrationToken != null) data.put("RegistrationToken", registrationToken);
            else data.put("RegistrationToken", "");
            data.put("VerificationType", codeType);
            data.put("CodeVerification", code);
            body.put("Object", data);
        } catch (Exception e) { e.printStackTrace(); }
        new VerifyCodeRequest(context, body.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) { listener.onSuccess(); }
            @Override
            public void onError(Error error) {
                CustomerService.this.listener.onError(error);
            }
        });
    }

    public void changePassword(String registrationToken, String currentPassword, String newPassword, String confirmPassword, SuccessListener listener) {
        JSONObject body = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // OTPToken and CurrentPWD are omitted when null, so the same method serves both the
            // token form and the current-password form of the request. The two new-password fields
            // are always put.
            if (registrationToken != null) data.put("OTPToken", registrationToken);
            if (currentPassword != null) data.put("CurrentPWD", currentPassword);
            data.put("NewPWD", newPassword);
            data.put("NewPWD2", confirmPassword);
            body.put("Object", data);
        } catch (Exception e) { e.printStackTrace(); }
        new ChangePasswordRequest(context, body.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) { listener.onSuccess(); }
            @Override
            public void onError(Error error) {
                // The error is logged here before it is forwarded to the shared listener.
                error.printStackTrace();
                CustomerService.this.listener.onError(error);
            }
        });
    }

    public void deleteUser(String password, SuccessListener listener) {
        JSONObject data = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // The body is {"Object": {"PWD": password}}; the password goes out as given.
            data.put("PWD", password);
            body.put("Object", data);
        } catch (Exception e) { e.printStackTrace(); }
        new DeleteUserRequest(context, body.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) { listener.onSuccess(); }
            @Override
            public void onError(Error error) {
                CustomerService.this.listener.onError(error);
            }
        });
    }

    public boolean hasAcceptedRegulation() {
        String timestamp = PreferenceHelper.getInstance(context).getString("RegulationTimestamp");
        // Acceptance is inferred only from a stored timestamp being non-empty; this class reads
        // that key but never writes it.
        return !timestamp.isEmpty();
    }

    public void getCreditCardIframeUrl(final ObjectListener<String> callback) {
        new IFrameUrlRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing Results object throws, and the catch reports the generic error
                    // instead of calling back. A missing CC_Iframe_URL does not throw: optString
                    // hands the callback an empty string.
                    JSONObject results = response.getJSONObject("Results");
                    callback.onResult(results.optString("CC_Iframe_URL"));
                } catch (Exception e) { e.printStackTrace(); listener.onError(new Error(context.getString(R.string.generic_error))); }
            }
            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }

    public void getRegistrationToken(final TokenCallback callback) {
        new RegistrationTokenRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject results = response.getJSONObject("Results");
                    // Unlike the iframe URL, the token is required: getString throws when it is
                    // missing, so the callback is skipped and the generic error is reported.
                    callback.onToken(results.getString("RegistrationToken"));
                } catch (Exception e) { e.printStackTrace(); listener.onError(new Error(context.getString(R.string.generic_error))); }
            }
            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }

    public void fetchUserCreditCards(final CreditCardsCallback callback) {
        new UserCreditCardsRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject results = response.getJSONObject("Results");
                    // optJSONArray yields null when UserCC is absent or not an array, and that
                    // null is passed straight to parseCreditCards.
                    callback.onRetrieved(parseCreditCards(results.optJSONArray("UserCC")));
                } catch (Exception e) { e.printStackTrace(); listener.onError(new Error(context.getString(R.string.generic_error))); }
            }
            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }

    public boolean isAnonymousUser() {
        // Reads a flag that this class never writes.
        return PreferenceHelper.getInstance(context).getBoolean("AnonymousUser");
    }

    public void submitOrder(Integer addressId, Integer storeId, int shipmentMethodId, String ccToken, boolean keepCard, String password, int paymentPercentage, int paymentMethodId, int selectedPaymentOptionId, String selectedPaymentOptionFreeText, ArrayList ackIds, final OrderCallback callback) {
        JSONObject body = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray ackArr = new JSONArray();
        // Each element must be an Integer; any other type throws ClassCastException before the
        // request is built or sent.
        for (Object id : ackIds) ackArr.put(((Integer) id).intValue());
        try {
            // With Android's org.json, putting a null value removes the key, so a null addressId
            // or storeId leaves that key out of the body. A delivery order can therefore omit
            // StoreId and a pickup order can omit AddressId.
            data.put("AddressId", addressId);
            data.put("StoreId", storeId);
            data.put("ShippmentId", shipmentMethodId);
            data.put("CCToken", ccToken);
            data.put("KeepCC", keepCard);
            data.put("PWD", password);
            data.put("Payments", paymentPercentage);
            data.put("OrderRemarkId", paymentMethodId);
            data.put("ShipmentRemarkId", selectedPaymentOptionId);
            data.put("ShipmentRemarkFreeText", selectedPaymentOptionFreeText);
            data.put("Acknowledgments", ackArr);
            body.put("Object", data);
        } catch (Exception e) { e.printStackTrace(); }
        new SubmitOrderRequest(context, body.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // An absent or JSON-null UserCC yields a placeholder record ("", "", false,
                    // 0). A missing Results or OrderPayment throws JSONException, which reaches
                    // the error listener with the generic message instead of the callback.
                    StatusRecord ccInfo = !response.getJSONObject("Results").getJSONObject("OrderPayment").isNull("UserCC")
                        ? new StatusRecord(
                            response.getJSONObject("Results").getJSONObject("OrderPayment").getJSONObject("UserCC").optString("CCToken"),
                            response.getJSONObject("Results").getJSONObject("OrderPayment").getJSONObject("UserCC").optString("CCNumber"),
                            response.getJSONObject("Results").getJSONObject("OrderPayment").getJSONObject("UserCC").optBoolean("IsDefault"),
                            response.getJSONObject("Results").getJSONObject("OrderPayment").getJSONObject("UserCC").optInt("Status")
                        )
                        : new StatusRecord("", "", false, 0);
                    // Address is optional, since parseAddress returns null for a missing one, but
                    // Shipment is read with getJSONObject and is required. Missing price fields
                    // come back from optDouble as NaN rather than 0.
                    callback.onRetrieved(
                        response.getJSONObject("Results").optInt("OrderId"),
                        parseAddress(response.getJSONObject("Results").optJSONObject("Address")),
                        parseShipment(response.getJSONObject("Results").getJSONObject("Shipment")),
                        ccInfo,
                        response.getJSONObject("Results").getJSONObject("OrderPayment").optInt("Payments"),
                        response.getJSONObject("Results").getJSONObject("OrderPayment").optDouble("Total_Price_NET"),
                        response.getJSONObject("Results").getJSONObject("OrderPayment").optDouble("Total_Discounts"),
                        response.getJSONObject("Results").getJSONObject("OrderPayment").optDouble("Price_Shipping"),
                        response.getJSONObject("Results").getJSONObject("OrderPayment").optDouble("Total_Order_NET"),
                        response.getJSONObject("Results").optBoolean("IsDraft"),
                        response.getJSONObject("Results").optString("Order_Draft_Id")
                    );
                } catch (JSONException e) { e.printStackTrace(); listener.onError(new Error(context.getString(R.string.generic_error))); }
            }
            @Override
            public void onError(Error error) {
                CustomerService.this.listener.onError(error);
            }
        });
    }

    public void registerUser(String timestamp, String token, JSONObject userInfo, JSONObject credentials, boolean isSelfPickUp, JSONObject address, JSONObject storePickup, SuccessListener listener) {
        JSONObject body = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject addressInfo = new JSONObject();
        try {
            addressInfo.put("IsSelfPickUp", isSelfPickUp);
            addressInfo.put("Address", address);
            addressInfo.put("SelfPickUp", storePickup);
            // The three address-related inputs are grouped under UserAddresses: for example
            // {"IsSelfPickUp": true, "Address": …, "SelfPickUp": …}. The timestamp, token, user
            // info and credentials sit beside it in the same data object.
            data.put("RegulationApprovalDate", timestamp);
            data.put("RegistrationToken", token);
            data.put("UserInfo", userInfo);
            data.put("UserCredentials", credentials);
            data.put("UserAddresses", addressInfo);
            body.put("Object", data);
        } catch (Exception e) { e.printStackTrace(); }
        new SubmitRegulationApprovalRequest(context, body.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) { listener.onSuccess(); }
            @Override
            public void onError(Error error) {
                CustomerService.this.listener.onError(error);
            }
        });
    }

    public void deleteCreditCard(String cardToken, SuccessListener listener) {
        // No JSON body is built; the card token goes directly to the request constructor.
        new DeleteCreditCardRequest(context, cardToken).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) { listener.onSuccess(); }
            @Override
            public void onError(Error error) {
                CustomerService.this.listener.onError(error);
            }
        });
    }

    public void fetchAddressesAndStores(final AddressesAndStoresCallback callback) {
        new AddressesAndStoresRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Both the Addresses and Stores arrays are required. If either is missing,
                    // getJSONArray throws and the generic error is reported instead of calling
                    // back.
                    callback.onRetrieved(
                        parseDeliveryGroups(response.getJSONObject("Results").getJSONArray("Addresses")),
                        parseDeliveryDays(response.getJSONObject("Results").getJSONArray("Stores"))
                    );
                } catch (Exception e) { e.printStackTrace(); listener.onError(new Error(context.getString(R.string.generic_error))); }
            }
            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }

    public void getCartInfo(final CartCallback callback) {
        new CartInfoRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    PreferenceHelper storage = PreferenceHelper.getInstance(context);
                    JSONObject results = response.getJSONObject("Results");
                    AddressEntry shipment = null;
                    // getBoolean throws when IsShipment is absent, which turns the whole reply
                    // into the generic error. When IsShipment is false, shipment stays null and no
                    // shipment description is stored.
                    if (results.getBoolean("IsShipment")) {
                        shipment = parseShipment(results.getJSONObject("Shipment"));
                        storage.putString("ShipmentString", describeShipment(shipment));
                        storage.putString("ShipmentString", describeShipment(shipment));
                    }
                    // HasShipment records whether a shipment was actually parsed, which matches
                    // IsShipment for any reply that got this far.
                    storage.putBoolean("HasShipment", shipment != null);
                    // isNull is true both for an absent key and for JSON null, so either case
                    // gives a null next delivery.
                    AddressEntry nextDelivery = results.isNull("NextDelivery") ? null : parseShipment(results.getJSONObject("NextDelivery"));
                    storage.putBoolean("HasShipment", shipment != null);
                    AddressRecord user = null;
                    // IsBusinessCustomer is only written when user info is present; otherwise the
                    // earlier stored value is left unchanged.
                    if (!results.isNull("UserInfo")) {
                        user = parseUser(results.optJSONObject("UserInfo"));
                        storage.putBoolean("IsBusinessCustomer", user.isBusinessCustomer());
                    }
                    Pricing pricing = null;
                    // HasDraftOrderInfo is rewritten on every successful call, so it always
                    // reflects the latest reply.
                    if (!results.isNull("DraftOrderInfo")) {
                        pricing = parseOrderDraft(results.optJSONObject("DraftOrderInfo"));
                        storage.putBoolean("HasDraftOrderInfo", true);
                    } else {
                        storage.putBoolean("HasDraftOrderInfo", false);
                    }
                    // HasDraft mirrors IsPendingDraftOrder and is false when that key is missing.
                    storage.putBoolean("HasDraft", results.optBoolean("IsPendingDraftOrder"));
                    // An absent or null Notifications entry gives an empty list, so CartState
                    // never receives null notices.
                    List notices = results.isNull("Notifications") ? new ArrayList() : parseNotifications(results.optJSONArray("Notifications"));
                    // IsShipment is read again here with optBoolean; by this point getBoolean has
                    // already required it, so both reads agree.
                    callback.onRetrieved(new CartState(
                        user,
                        results.optBoolean("IsShipment"),
                        results.optBoolean("IsCart"),
                        results.optInt("CartItemsCount"),
                        results.optBoolean("IsAnonymousCart"),
                        shipment,
                        nextDelivery,
                        results.optBoolean("IsMustChangePassword"),
                        results.optBoolean("IsPendingDraftOrder"),
                        pricing,
                        notices
                    ));
                } catch (JSONException e) {
                    // Only JSONException is caught here. Other runtime exceptions from the parsers
                    // or the callback propagate out of onSuccess, and storage writes made before
                    // the failure remain in place.
                    e.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.generic_error)));
                }
            }
            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }

    public void updateContactDetails(ContactDetails details, SuccessListener listener) {
        JSONObject body = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // Each getter value goes in as returned, so a null value drops its key from the body.
            data.put("RegistrationToken", details.getRegistrationToken());
            data.put("Mobile_Prf", details.getMobilePrf());
            data.put("Mobile", details.getMobile());
            data.put("Email", details.getEmail());
            data.put("Idz", details.getIdz());
            body.put("Object", data);
        } catch (Exception e) { e.printStackTrace(); }
        // The contact details are sent through the verification-SMS request, so success means that
        // request was accepted, not that the details are already stored.
        new SendVerificationSmsRequest(context, body.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) { listener.onSuccess(); }
            @Override
            public void onError(Error error) {
                CustomerService.this.listener.onError(error);
            }
        });
    }

    // Callback interfaces
    public interface TokenCallback { void onToken(String token); }
    /**
     * The list is whatever parseCreditCards returns for the UserCC array.
     */
    public interface CreditCardsCallback { void onRetrieved(List cards); }
    /**
     * addresses comes from the reply's Addresses array and stores from its Stores array.
     */
    public interface AddressesAndStoresCallback { void onRetrieved(List<AddressGroup> addresses, List<AreaGroup> stores); }
    public interface OrderCallback {
        /**
         * Arguments arrive in the order submitOrder passes them. method receives
         * OrderPayment.Payments, and total, discounts, shipping and grand receive Total_Price_NET,
         * Total_Discounts, Price_Shipping and Total_Order_NET. cc is a placeholder record when the
         * reply has no card.
         */
        void onRetrieved(int orderId, Address address, AddressEntry shipment, StatusRecord cc, int method, Double total, Double discounts, Double shipping, Double grand, boolean isDraft, String draftId);
    }
    /**
     * Called once per successful getCartInfo, after the preference flags for that reply have been
     * written.
     */
    public interface CartCallback { void onRetrieved(CartState state); }
}
