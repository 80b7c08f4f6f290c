/*
 * Holds one shared cart state, the item count and the last known Cart, which add-to-cart syncs
 * update and cart fetches reuse. Both server paths build their helpers from the static application
 * context, so setAppContext must run first. hasCart says whether the cached Cart may be returned
 * without a request. A changed count or a sync that returns no cart clears it.
 */
package app.customer;

import android.app.Activity;
import android.content.Context;

import com.dramenex.shoppingapp.HHApplication;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;

import analytics.Analytics;
import analytics.CartChangeEvent;
import app.dialogs.FragmentNavigator;
import app.item.Item;
import app.cart.Cart;

public class CartManager  {

    int count;
    boolean hasCart;
    Cart cart;
    private static Context appContext;

    public static CartManager getInstance () {

        if (instance == null) {
            instance = new CartManager();
            instance.count = 0;
        }
        return instance;

    }

    /** *********************************************************************** callbacks **********/

    public interface SyncCallback {
        void onSynced (boolean success, int count, Double grossPrice, Double netPrice, double itemCurrentPrice);
    }

    public static void setAppContext (HHApplication app) {
        appContext = app;
    }

    public void syncCart(Item item, double itemCurrentPrice, boolean fromItemPage, CartManager.SyncCallback callback) {

        Analytics.logEvent(new CartChangeEvent(item, itemCurrentPrice));
        new ItemRepository(appContext, error -> {

            ((BaseFragment) new FragmentNavigator(((HHApplication) appContext).currentActivity).getCurrentFragment()).handleError(error);
            callback.onSynced(false, -1, null, null, itemCurrentPrice);

        }).addToCart(item.getItemId(), itemCurrentPrice, item.getQuantityType(), fromItemPage, (count, cart, grossPrice, netPrice) -> {

            if (cart == null) {
                hasCart = false;
            } else {
                this.cart = cart;
                this.hasCart = true;
            }
            this.count = count;
            callback.onSynced(true, count, grossPrice, netPrice, itemCurrentPrice);

        });
    }

    /** *********************************************************************** callbacks **********/

    public interface CartCallback {
        void onCartReady (Cart cart);
    }

    public void fetchCart(CartManager.CartCallback callback) {

        // The cached path answers synchronously, before fetchCart returns. Otherwise the answer
        // arrives later from the cart summary request, or as null on error.
        if (hasCart && cart != null) {
            callback.onCartReady(cart);
            return;
        }

        CheckoutApi checkoutApi = new CheckoutApi(appContext, new ResponseParser.ErrorListener() {
            @Override
            public void onError(Error error) {
                hasCart = false;
                callback.onCartReady(null);
            }
        });

        checkoutApi.fetchCartSummary(new CheckoutApi.CartSummaryCallback() {
            @Override
            public void onCartSummary(Cart c) {
                cart = c;
                hasCart = true;
                callback.onCartReady(c);
            }
        });
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // Changing the count invalidates the cached cart. With count 3, setCount(4) makes the next
        // fetchCart go to the server, while setCount(3) keeps the cache.
        if (count != this.count) this.hasCart = false;
        this.count = count;
    }

    public void updateCartDescription(Activity activity) {

        // Reads the shared instance's count, not this object's. Zero uses the empty-cart text. For
        // count 2 the text is the cart string, then "2", then the units string, joined with no
        // added spacing.
        if (CartManager.getInstance().getCount() == 0) {
            activity.findViewById(R.id.shoppingCart).setContentDescription(activity.getString(R.string.accessibility_cart_empty));
            return;
        }

        activity.findViewById(R.id.shoppingCart).setContentDescription(activity.getString(R.string.accessibility_cart)
                + CartManager.getInstance().getCount() + activity.getString(R.string.accessibility_units));
    }

    private static CartManager instance = null;
}
