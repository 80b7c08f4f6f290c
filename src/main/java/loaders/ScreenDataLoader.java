package loaders;

import android.content.Context;

import java.util.List;

import app.cart.Cart;
import app.customer.CheckoutApi;
import app.order.PendingOrderInfo;
import model.AddressRecord;

/**
 * Loads what the checkout screen shows: the checkout information (limits, card page, remarks,
 * acknowledgements, addresses and stores with their slots, the user, saved cards, the pending
 * order), then the cart summary. The load starts when the loader is made; the listener hears once,
 * with everything or with the first error.
 */
public class ScreenDataLoader {

    public interface DataListener {
        void onError(Error error);

        void onReady(int maxCCs, int maxPayments, String ccUrl, List shipmentRemarks, List orderRemarks,
                     List acknowledgements, List addresses, List stores, AddressRecord user,
                     List creditCards, boolean isCollectCC, boolean isOrderAllowed,
                     String orderNotAllowedMessage, Cart cart, PendingOrderInfo pendingOrderInfo);
    }

    public ScreenDataLoader(Context context, DataListener listener) {
        CheckoutApi checkoutApi = new CheckoutApi(context, listener::onError);
        checkoutApi.fetchCheckoutInfo((maxCCs, maxPayments, ccUrl, shipmentRemarks, orderRemarks,
                                       acknowledgements, addresses, stores, user, creditCards,
                                       isCollectCC, isOrderAllowed, message, pendingOrder) ->
                checkoutApi.fetchCartSummary(cart ->
                        listener.onReady(maxCCs, maxPayments, ccUrl, shipmentRemarks, orderRemarks,
                                acknowledgements, addresses, stores, user, creditCards, isCollectCC,
                                isOrderAllowed, message, cart, pendingOrder)));
    }
}
