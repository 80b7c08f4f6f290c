/*
 * Shows the cart's items in a list and the cart's totals, and leads on to checkout. Items come
 * from ItemRepository into `items`, and totals come from CartManager.fetchCart into `cart`; the
 * totals are only requested after the items arrive. Each row is built by BasketItemScreen and
 * reports back through two listeners: basketDataChanged drops an item from `items` and rebinds the
 * list, and cartSummaryDataChanged fetches the totals again. Both bindItems and bindSummary finish
 * by re-evaluating the checkout button, because its state depends on both the item list and the
 * cart's minimum. The binding methods use the view fields set in onCreateView.
 */
package com.dramenex.shoppingapp.view.screens.main;

import analytics.Analytics;
import analytics.BeginCheckoutEvent;
import analytics.ViewCartEvent;

import app.cart.Cart;
import app.cart.ui.BasketItemScreen;
import app.customer.CartManager;
import app.customer.CustomerService;
import app.customer.ItemRepository;
import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.HtmlUtils;
import app.item.Item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.EventAwareListView;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.anonymous.AnonymousLoginActivity;

import java.util.ArrayList;
import java.util.List;

import preferences.PreferenceHelper;

/**
 * The basket: the cart's items, each with its quantity controls, the cart totals and the way to
 * checkout. Rows sync their changes with the server themselves and tell the screen through the
 * two change listeners below.
 */
public class BasketFragment extends BaseFragment {

    /** A row's item left the cart. */
    public interface BasketDataChanged {
        /**
         * The id is matched against Item.getItemId, and only the first entry that matches is
         * removed.
         */
        void onDataChanged(int itemId);
    }

    /** A row changed the cart, so the totals are out of date. */
    public interface CartSummaryDataChanged {
        void onDataChanged();
    }

    /** Items were put in the cart from a promotion's list. */
    public interface AddedItemsFromSaleList {
        void onAdded();
    }

    /**
     * These are looked up once in onCreateView, and every bind method writes to them.
     */
    private EventAwareListView basketList;
    private TextView basketEmptyText;
    private TextView basketSubtotalValue, basketDeliveryValue, basketSavingsValue, basketTotalValue;
    private TextView basketMinimumNotice;
    private RoundButton basketCheckoutButton;

    /**
     * The screen's own list of cart items, replaced as a whole on each load and shortened by
     * basketDataChanged. The adapter holds a separate copy, which bindItems refreshes.
     */
    private ArrayList<Item> items = new ArrayList<>();
    /**
     * Null until the first successful fetch. While it is null, bindSummary draws nothing and
     * isBelowMinimum answers false.
     */
    private Cart cart;
    private BasketAdapter adapter;

    /**
     * Removes the item locally and redraws the list without asking the server. This listener does
     * not refresh the totals.
     */
    private final BasketDataChanged basketDataChanged = itemId -> {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == itemId) {
                items.remove(i);
                break;
            }
        }
        bindItems();
    };

    /**
     * Each row change triggers a full fetchCart round trip rather than a local recount.
     */
    private final CartSummaryDataChanged cartSummaryDataChanged = this::setCartSummaryData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basket, container, false);
        basketList = view.findViewById(R.id.basketList);
        basketEmptyText = view.findViewById(R.id.basketEmptyText);
        basketSubtotalValue = view.findViewById(R.id.basketSubtotalValue);
        basketDeliveryValue = view.findViewById(R.id.basketDeliveryValue);
        basketSavingsValue = view.findViewById(R.id.basketSavingsValue);
        basketTotalValue = view.findViewById(R.id.basketTotalValue);
        basketMinimumNotice = view.findViewById(R.id.basketMinimumNotice);
        basketCheckoutButton = view.findViewById(R.id.basketCheckoutButton);

        ((TextView) view.findViewById(R.id.basketTitle)).setTypeface(FontHelper.getBoldTypeface(getContext()));
        ((TextView) view.findViewById(R.id.basketSubtotalLabel)).setTypeface(FontHelper.getRegularTypeface(getContext()));
        ((TextView) view.findViewById(R.id.basketDeliveryLabel)).setTypeface(FontHelper.getRegularTypeface(getContext()));
        ((TextView) view.findViewById(R.id.basketSavingsLabel)).setTypeface(FontHelper.getRegularTypeface(getContext()));
        ((TextView) view.findViewById(R.id.basketTotalLabel)).setTypeface(FontHelper.getBoldTypeface(getContext()));
        ((TextView) view.findViewById(R.id.basketCheckoutText)).setTypeface(FontHelper.getBoldTypeface(getContext()));
        basketEmptyText.setTypeface(FontHelper.getRegularTypeface(getContext()));
        basketSubtotalValue.setTypeface(FontHelper.getRegularTypeface(getContext()));
        basketDeliveryValue.setTypeface(FontHelper.getRegularTypeface(getContext()));
        basketSavingsValue.setTypeface(FontHelper.getRegularTypeface(getContext()));
        basketTotalValue.setTypeface(FontHelper.getBoldTypeface(getContext()));
        basketMinimumNotice.setTypeface(FontHelper.getRegularTypeface(getContext()));

        // checkout tests the same conditions as bindCheckoutButton again, so a click that slips
        // through a disabled button still does nothing.
        basketCheckoutButton.setOnClickListener(v -> checkout());
        return view;
    }

    /**
     * The cart may have changed on other screens, so it is read again each time the basket shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadCartData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenName(getString(R.string.basket_screen_name));
    }

    @Override
    public void processScreenData() {
        // getString and the view fields need the activity, so nothing is bound while the fragment
        // is detached.
        if (!isAttachedToActivity())
            return;
        bindItems();
        bindSummary();
    }

    /**
     * Reads the cart's items again and shows them, then the totals. It also ends any loading shown
     * by a row while it removed its item.
     */
    public void loadCartData() {
        // The loading indicator stays up until the items callback below turns it off.
        AppDialogs.setLoading(getActivity(), true);
        new ItemRepository(getActivity(), this::handleError).getCartItems(0, false,
                (cartItems, categories, sortTypes, isAllowAscDesc) -> {
                    AppDialogs.setLoading(getActivity(), false);
                    items = new ArrayList<>(cartItems);
                    // fragmentDataLoaded stays true after the first load, so ViewCartEvent is
                    // logged once per fragment instance, not on every onStart.
                    if (!fragmentDataLoaded)
                        Analytics.logEvent(new ViewCartEvent());
                    fragmentDataLoaded = true;
                    if (isAttachedToActivity())
                        bindItems();
                    // This runs even when the fragment is detached, because setCartSummaryData's
                    // own callback checks attachment before binding.
                    setCartSummaryData();
                });
    }

    /**
     * Shows the cart totals as the cart keeps them (fetched again once the cart changed).
     */
    public void setCartSummaryData() {
        CartManager.getInstance().fetchCart(summary -> {
            // A failed fetch leaves the totals shown as they were.
            if (summary != null)
                cart = summary;
            if (isAttachedToActivity())
                bindSummary();
        });
    }

    private void bindItems() {
        // A new adapter is made when none exists yet, or when the list no longer holds it (for
        // example a list inflated again in onCreateView starts with no adapter). Otherwise the
        // existing adapter's copy is emptied and refilled from `items`.
        if (adapter == null || basketList.getAdapter() != adapter) {
            adapter = new BasketAdapter(getActivity(), items);
            basketList.setAdapter(adapter);
        } else {
            adapter.clear();
            adapter.addAll(items);
        }
        // Exactly one of the empty-basket text and the list is visible.
        basketEmptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        basketList.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        bindCheckoutButton();
    }

    private void bindSummary() {
        if (cart == null)
            return;
        // The currency string is put before each formatted price, and the minimum notice's figure
        // gets the same prefix.
        String currency = getString(R.string.cd_shekels);
        basketSubtotalValue.setText(currency + HtmlUtils.formatPrice(cart.getSubtotal()));
        basketDeliveryValue.setText(currency + HtmlUtils.formatPrice(cart.getDeliveryFee()));
        basketSavingsValue.setText(currency + HtmlUtils.formatPrice(cart.getSavings()));
        basketTotalValue.setText(currency + HtmlUtils.formatPrice(cart.getTotal()));
        if (isBelowMinimum()) {
            basketMinimumNotice.setText(getString(R.string.basket_minimum_order, currency + HtmlUtils.formatPrice(cart.getMinimumCartPrice())));
            basketMinimumNotice.setVisibility(View.VISIBLE);
        } else {
            basketMinimumNotice.setVisibility(View.GONE);
        }
        bindCheckoutButton();
    }

    /**
     * Items outside the minimum's count (Price_NET_TOTAL_Without_Excluded_Items) do not help reach
     * it.
     */
    private boolean isBelowMinimum() {
        // Example: with 80 counted toward the minimum and a minimum of 100, 80 < 100 gives true.
        // With a null cart the answer is false.
        return cart != null && cart.getSubtotalWithoutExcludedItems() < cart.getMinimumCartPrice();
    }

    private void bindCheckoutButton() {
        // Example: items present but the cart below its minimum gives false, so the button is
        // disabled and dimmed to 0.3 alpha.
        boolean enabled = !items.isEmpty() && !isBelowMinimum();
        basketCheckoutButton.setEnabled(enabled);
        // Clickable is set along with enabled, so a disabled button also stops taking clicks.
        basketCheckoutButton.setClickable(enabled);
        basketCheckoutButton.setAlpha(enabled ? 1.0f : 0.3f);
    }

    /**
     * A registered user goes on to order and payment with the cart's items. An anonymous one logs
     * in or signs up first; that path comes back to order and payment by itself.
     */
    private void checkout() {
        // The same rule as bindCheckoutButton. It is repeated here because checkout is reached
        // from a click handler.
        if (items.isEmpty() || isBelowMinimum())
            return;
        Analytics.logEvent(new BeginCheckoutEvent());
        // A CustomerService with a null error handler is used only to ask whether the user is
        // anonymous.
        if (new CustomerService(getActivity(), null).isAnonymousUser()) {
            // The anonymous path passes the from-cart flag as an extra and returns without
            // touching the preference used below.
            startActivity(new Intent(getActivity(), AnonymousLoginActivity.class)
                    .putExtra("ShowLogin", true)
                    .putExtra("DidCameFromCart", true));
            return;
        }
        // The registered path stores the from-cart flag in preferences instead of passing it in an
        // intent.
        PreferenceHelper.getInstance(getActivity()).putBoolean("DidCameFromCart", true);
        Bundle bundle = new Bundle();
        // The bundle gets a copy, so later changes to `items` do not alter the list handed to the
        // next screen.
        bundle.putParcelableArrayList("ITEMS_IN_CART", new ArrayList<>(items));
        new FragmentNavigator(getActivity()).navigateTo(OrderAndPaymentFragment.class, bundle, true);
    }

    private class BasketAdapter extends ArrayAdapter<Item> {

        BasketAdapter(Context context, List<Item> basketItems) {
            // The adapter keeps its own copy, so its clear and addAll calls never change the
            // fragment's `items`.
            super(context, R.layout.basket_item_row, new ArrayList<>(basketItems));
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused as it is. BasketItemScreen rebinds it every time with the
            // item at this position and both change listeners.
            if (row == null)
                row = LayoutInflater.from(getContext()).inflate(R.layout.basket_item_row, parent, false);
            return new BasketItemScreen(getActivity(), row, getItem(position), false,
                    basketDataChanged, cartSummaryDataChanged).createView();
        }
    }
}
