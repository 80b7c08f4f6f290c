/*
 * Wraps the checkout and order calls: cancelling an order, clearing the active draft, changing a
 * draft's shipping, and loading past orders, the cart summary and the full checkout setup. Each
 * method sends one request; success goes to a caller callback and request failures go to the
 * shared listener. The fetch methods parse the reply's Results object with private helpers. Most
 * helpers print a failure and return what they built so far, so the caller gets partial, empty or
 * null data instead of an error. A missing Results object becomes a parsing error in all three
 * fetches.
 */
package app.customer;

import android.content.Context;

import com.dramenex.shoppingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cart.Cart;
import app.cart.OrderRemark;
import app.network.request.ApiRequest;
import app.network.request.CancelActiveDraftOrderRequest;
import app.network.request.CancelOrderRequest;
import app.network.request.CartSummaryRequest;
import app.network.request.ChangeDraftOrderShippingRequest;
import app.network.request.CheckoutInfoRequest;
import app.network.request.OrdersRequest;
import app.network.request.UpdateAddressRequest;
import app.order.InvoiceInfo;
import app.order.PendingOrderInfo;
import model.AddressRecord;
import order.OrderAcknowledgement;
import shipping.AddressEntry;

public class CheckoutApi extends ResponseParser {
  public interface RetrievedCallback {
    void onRetrieved();
  }
  public interface OrdersCallback {
    void onRetrieved(List<InvoiceInfo> orders);
  }

  public interface CartSummaryCallback {
    void onCartSummary(Cart cart);
  }

  public interface CheckoutInfoCallback {
    void onCheckoutInfo(int maxCCs, int maxPayments, String ccSaveURL,
                        List<OrderRemark> shippmentRemarks,
                        List<OrderRemark> orderRemarks, List<OrderAcknowledgement> acknowledgments,
                        List deliveryGroups,
                        List stores, AddressRecord userInfo,
                        List userCCs, boolean isCollectCC, boolean isOrderAllowed,
                        String orderNotAllowedMessage, PendingOrderInfo pendingOrder);
  }

  public CheckoutApi(Context context, ErrorListener errorListener) {
    super(context, errorListener);
  }

  public void cancelOrder(String orderId, RetrievedCallback callback) {
    new CancelOrderRequest(context, orderId).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        // The reply body is not read; any success response triggers the callback.
        callback.onRetrieved();
      }

      @Override
      public void onError(Error error) {
        listener.onError(error);
      }
    });
  }

  public void addOrderToCart(String orderQuery, final SuccessListener callback) {
    // The order query is passed to UpdateAddressRequest unchanged, and the reply body is not read.
    new UpdateAddressRequest(context, orderQuery).send(new ApiRequest.ApiCallback() {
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

  public void clearCart(final RetrievedCallback callback) {
    new CancelActiveDraftOrderRequest(context).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        callback.onRetrieved();
      }

      @Override
      public void onError(Error error) {
        listener.onError(error);
      }
    });
  }

  public void changeShipment(String draftOrderId, Integer addressId, Integer storeId,
                             int shipmentId, final SuccessListener callback) {
    JSONObject shipment = new JSONObject();
    JSONObject request = new JSONObject();
    try {
      // In Android's org.json, putting a null Integer removes the key, so a null addressId or
      // storeId is left out of the body while shipmentId is always sent. For example, (null, 7, 2)
      // gives {"Object":{"StoreId":7,"ShipmentId":2}}.
      shipment.put("AddressId", addressId);
      shipment.put("StoreId", storeId);
      shipment.put("ShipmentId", shipmentId);
      request.put("Object", shipment);
    } catch (Exception e) {
      e.printStackTrace();
    }

    new ChangeDraftOrderShippingRequest(context, draftOrderId, request.toString())
        .send(new ApiRequest.ApiCallback() {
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

  private List<InvoiceInfo> parseOrders(JSONArray ordersJson) {
    List<InvoiceInfo> orders = new ArrayList<>();
    try {
      for (int i = 0; i < ordersJson.length(); i++) {
        JSONObject orderJson = ordersJson.getJSONObject(i);

        AddressEntry shipment = null;
        // has() alone is not enough: a JSON null Shipment makes optJSONObject return null, and
        // then the shipment stays null.
        if (orderJson.has("Shipment") && orderJson.optJSONObject("Shipment") != null) {
          // parseShipment is reached through a fresh parser that uses this object's context and
          // listener.
          shipment = new ResponseParser(context, listener)
              .parseShipment(orderJson.getJSONObject("Shipment"));
        }

        orders.add(
            new InvoiceInfo(orderJson.optInt("Id"), orderJson.optInt("ComaxId"),
                orderJson.optString("Date"),
                orderJson.optString("ShippingTypeDesc"), orderJson.optDouble("Total"),
                orderJson.optDouble("ClosingTotal"), orderJson.optBoolean("IsDraftOrder"),
                orderJson.optString("Order_Draft_Id"), orderJson.optInt("Order_Status"),
                orderJson.optString("Order_Status_Desc"), orderJson.optString("Order_Draft_Due_Date"),
                orderJson.optString("InvoiceFile"), orderJson.optString("DownloadInvoiceFile"),
                shipment, orderJson.optBoolean("IsOrderShippingChangeAllowed")));
      }
    } catch (Exception e) {
      // After a failure, the orders parsed before it are still returned.
      e.printStackTrace();
    }

    return orders;
  }

  /**
   * Every field is required. getDouble throws on a missing or non-numeric value, which is printed
   * and turns the whole summary into null.
   */
  Cart parseCartSummary(JSONObject jsonObject) {
    try {
      return new Cart(jsonObject.getDouble("Price_NET_TOTAL"), jsonObject.getDouble("Price_Shipping"),
          jsonObject.getDouble("Price_Savings"), jsonObject.getDouble("Price_Order_Total"),
          jsonObject.getDouble("Minimum_Cart_Price_NET"),
          jsonObject.getDouble("Price_NET_TOTAL_Without_Excluded_Items"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public void fetchCartSummary(final CartSummaryCallback callback) {
    new CartSummaryRequest(context).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          JSONObject cartSummary = response.getJSONObject("Results").getJSONObject("CartSummary");
          // The callback can receive null when a summary field is missing. This catch takes any
          // exception, so a missing Results or CartSummary object is reported as a parsing error.
          callback.onCartSummary(parseCartSummary(cartSummary));
        } catch (Exception e) {
          listener.onError(new Error(context.getString(R.string.error_parsing)));
        }
      }

      @Override
      public void onError(Error error) {
        listener.onError(error);
      }
    });
  }

  private List<OrderAcknowledgement> parseAcknowledgments(JSONArray jsonArray) {
    List<OrderAcknowledgement> acknowledgments = new ArrayList<>();
    try {
      // A null array, as from a missing OrderAcknowledgments key, throws on length(), and the
      // catch then yields an empty list.
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        acknowledgments.add(new OrderAcknowledgement(jsonObject.optInt("Id"),
            jsonObject.optBoolean("IsMust"), jsonObject.optString("Description")));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return acknowledgments;
  }

  private PendingOrderInfo parsePendingOrderInfo(JSONObject object) {
    try {
      // A missing PendingOrderInfo object or Acknowledgments array makes this throw, which the
      // catch turns into a null result.
      JSONArray jsonArray = object.optJSONArray("Acknowledgments");
      List<Integer> acks = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        // getInt also accepts numeric strings; an entry that is not a number makes the whole
        // result null.
        acks.add(jsonArray.getInt(i));
      }

      return new PendingOrderInfo(object.optInt("AddressId"),
          object.optInt("StoreId"), object.optInt("ShippmentId"), object.optString("CCToken"),
          object.optBoolean("KeepCC"), object.optInt("Payments"), object.optInt("OrderRemarkId"),
          object.optInt("ShipmentRemarkId"), object.optString("ShipmentRemarkFreeText"), acks);

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }

  private List<OrderRemark> parseRemarks(JSONArray jsonArray) {
    List<OrderRemark> remarks = new ArrayList<>();
    try {
      // As with acknowledgments, a null array gives an empty list, and a bad entry keeps only the
      // remarks before it.
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        remarks.add(
            new OrderRemark(jsonObject.optInt("Id"), jsonObject.optString("Remark")));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return remarks;
  }

  public void fetchOrders(final OrdersCallback callback) {
    new OrdersRequest(context).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          // Here the catch takes any exception, so a missing Orders array is also reported as a
          // parsing error.
          JSONArray ordersJson = response.getJSONObject("Results").getJSONArray("Orders");
          callback.onRetrieved(parseOrders(ordersJson));
        } catch (Exception e) {
          e.printStackTrace();
          listener.onError(new Error(context.getString(R.string.error_parsing)));
        }
      }

      @Override
      public void onError(Error error) {
        listener.onError(error);
      }
    });
  }

  /**
   * A JSONException here is logged and reported to the listener as a parsing error.
   */
  public void fetchCheckoutInfo(final CheckoutInfoCallback callback) {
    new CheckoutInfoRequest(context).send(new ApiRequest.ApiCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          // Every field below is read with an opt method, so a missing key gives 0, false, an
          // empty string or null instead of an exception.
          JSONObject resultsJson = response.getJSONObject("Results");

          // Addresses go to parseDeliveryGroups and Stores go to parseDeliveryDays, both inherited
          // from ResponseParser.
          List deliveryGroups = parseDeliveryGroups(
              resultsJson.optJSONArray("Addresses"));

          List stores = parseDeliveryDays(resultsJson.optJSONArray("Stores"));

          AddressRecord userInfo = parseUser(resultsJson.optJSONObject("UserInfo"));

          List creditCards = parseCreditCards(resultsJson.optJSONArray("UserCC"));

          boolean isCollectCC = resultsJson.optBoolean("IsCollectCC");
          boolean isAllowed = resultsJson.optBoolean("IsOrderAllowed");
          String message = resultsJson.optString("OrderNotAllowedMessage");

          // Arguments follow the CheckoutInfoCallback order: the limits and CC_Iframe_URL first,
          // then the remark and acknowledgment lists, then the parsed collections and flags, and
          // last the pending order, which may be null.
          callback.onCheckoutInfo(resultsJson.optInt("MaxCCs"),
              resultsJson.optInt("MaxPayments"),
              resultsJson.optString("CC_Iframe_URL"),
              parseRemarks(resultsJson.optJSONArray("ShipmentRemarks")),
              parseRemarks(resultsJson.optJSONArray("OrderRemarks")),
              parseAcknowledgments(resultsJson.optJSONArray("OrderAcknowledgments")),
              deliveryGroups, stores, userInfo, creditCards, isCollectCC, isAllowed, message,
              parsePendingOrderInfo(resultsJson.optJSONObject("PendingOrderInfo")));
        } catch (JSONException e) {
          e.printStackTrace();
          listener.onError(new Error(context.getString(R.string.error_parsing)));
        }
      }

      @Override
      public void onError(Error error) {
        listener.onError(error);
      }
    });
  }

}
