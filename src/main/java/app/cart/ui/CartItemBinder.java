/*
 * Binds one product Item to a recyclable row view and drives its cart quantity controls. Views,
 * helpers, listeners and per-row state live in a ViewHolder kept as the view's tag, so rebinding a
 * recycled view skips lookup and setup. The constructor fills texts, prices, buttons and
 * accessibility text; setListeners, setupVariants and setupClickTarget are left to callers.
 * Quantity changes from the buttons, the typed field or the variant spinner are written to the
 * item's base price, clamped, and sent through CartManager.syncCart, whose result confirms or
 * rolls them back. Static fields let one activity-wide keyboard listener serve whichever quantity
 * field last gained focus.
 */
package app.cart.ui;

import analytics.Analytics;
import analytics.ViewItemEvent;

import app.dialogs.AppDialogs;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.HtmlUtils;

import app.ui.TouchDelegateGroup;

import keyboard.KeyboardListener;
import keyboard.KeyboardListenerHandle;
import keyboard.KeyboardUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.ClickableTextView;
import com.dramenex.shoppingapp.view.custom.RoundButton;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.BasketFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.view.screens.main.product_info.ProductInformationFragment;
import com.dramenex.shoppingapp.view.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.customer.AppConfig;
import app.customer.CartManager;
import app.customer.CustomerService;
import app.customer.ItemCache;
import app.customer.ItemRepository;
import app.customer.ResponseParser;

import app.item.Item;
import app.item.QuantityType;

import features.FeatureFlags;

/**
 * Base class that binds a product item to its row view.
 * The row's views and state are kept in a {@link ViewHolder}
 * stored as the view's tag.
 */
public abstract class CartItemBinder {

    // --- Callback interfaces ---

    interface ResultCallback {
        /**
         * Receives the Bundle that addToCart builds after each cart sync, with keys IsOk,
         * ItemsAmount and, when not null, PriceNET and PriceRegular.
         */
        void onResult(Bundle resultBundle);
    }

    public interface ItemUpdateListener {
        void onItemUpdated(Item item);
    }

    /**
     * In this class it is notified only by productClickListener, when an in-stock product is
     * opened.
     */
    public interface ItemChangeListener {
        void onItemChanged(Item item);
    }

    /**
     * ADD_TO_CART shows the single add button; PLUS_MINUS shows the stepper with the quantity
     * field between the two buttons.
     */
    enum CartAction {
        ADD_TO_CART,
        PLUS_MINUS
    }

    // --- Fields ---

    protected ItemChangeListener itemListener;

    /**
     * The same holder object is shared with every later binder bound to this row view, because it
     * is read back from the view's tag.
     */
    ViewHolder holder;
    /**
     * True when this binder created the holder, false when it took an existing one from the view's
     * tag.
     */
    boolean isNewHolder;

    // Static state shared across instances
    private static EditText activeQuantityInput;
    /**
     * Set when a quantity field gains focus and cleared by the keyboard watcher on the next
     * keyboard hide, so that hide refreshes the field once and later hides leave it alone.
     */
    private static boolean selectionPending;
    /**
     * Binder whose quantity field last gained focus; the keyboard watcher calls its
     * updateQuantityText. Cleared when the activity's window detaches.
     */
    private static CartItemBinder activeBinder;
    /**
     * Static, so the keyboard visibility listener is registered once for each activity, by the
     * first row that sets listeners, and then serves every row. It is released when that
     * activity's window goes.
     */
    private static KeyboardListenerHandle keyboardWatcher;

    /**
     * Initializes the binder with a product item and connects it to the UI.
     * Reuses or creates a {@link ViewHolder} to hold all UI references and state.
     */
    CartItemBinder(Context context, View rootView, Item item, ItemChangeListener listener) {
        itemListener = listener;

        // Store the item in the shared item cache
        ItemCache.getInstance().putItem(item);

        // A view without a tag has never been bound: views are looked up, fonts applied and touch
        // areas widened once, then the holder is stored as the tag so later binds of this recycled
        // view take the else branch.
        if (rootView.getTag() == null) {
            holder = new ViewHolder();
            isNewHolder = true;
            initHolder(context, rootView, item, true);
            findViews();
            // The swipe-lock touch listener lives on the holder and is attached only here, only
            // when the row itself is a swipe layout.
            if (holder.rootView instanceof SwipeRevealLayout) {
                holder.swipeTouchArea.setOnTouchListener(holder.swipeTouchListener);
            }
            applyTypefaces();
            setTouchDelegates();
            rootView.setTag(holder);
        } else {
            // A recycled row keeps its views, helpers and listeners; initHolder only replaces the
            // root view, the item, the timer and the spinner-ready flag.
            holder = (ViewHolder) rootView.getTag();
            isNewHolder = false;
            initHolder(context, rootView, item, false);
        }

        // Reset the swipe state of the row
        if (rootView instanceof SwipeRevealLayout) {
            ((SwipeRevealLayout) rootView).close(false);
        }

        // Both bindTexts and updateInitialButtons set the quantity text; for a zero base price the
        // later call switches the row to the add button.
        bindTexts();

        // priceLabel and promoLabel may be absent from a row layout, so their binders run only
        // when findViews found them.
        if (holder.priceLabel != null) {
            updatePriceLabels();
        }

        updateVisibility();
        if (holder.promoLabel != null) {
            bindPromo();
        }
        updateInitialButtons();
        updateFeatureLabel();
        updateContentDescription();
        updateFirstIcon();
        updateSecondIcon();
        updateDiscountLabel();
        // Runs last and rewrites the selected index from the base price. For an empty row
        // updateButtons has already set the index to 0, and a base price of 0 yields 0 here too,
        // so the two agree.
        normalizeQuantity();
    }

    // --- Holder initialization ---

    /**
     * Sets all non-view properties in the ViewHolder.
     * On first use also creates helpers and sets up listeners.
     */
    private void initHolder(Context context, View rootView, Item item, boolean isNew) {
        // Helpers are created only for a new holder and keep the context of that first bind; a
        // recycled holder reuses them.
        if (isNew) {
            holder.context = context;
            // The context must be an Activity; the cast throws ClassCastException otherwise.
            holder.navigator = new FragmentNavigator((Activity) context);
            holder.favoriteManager = new CustomerService(context, null);
            // errorCallback is already set at this point, because ViewHolder field initializers
            // run when the holder is constructed, before initHolder is called.
            holder.favoriteService = new ItemRepository(context, holder.errorCallback);
        }

        holder.rootView = rootView;
        holder.item = item;
        // Each bind gets a fresh Timer; changeQuantity also cancels and replaces it before each
        // step.
        holder.timer = new Timer();
        // Reset on every bind so the variant listener treats the next selection the spinner
        // reports as initialization, not a user choice.
        holder.spinnerReady = false;
    }

    // --- Touch delegates ---

    private void setTouchDelegates() {
        // The work is posted to run after layout, because getHitRect only returns real bounds once
        // the buttons have been measured and placed.
        final CartItemBinder self = this;

        holder.quantityButton.post(() -> {
            // A view holds a single TouchDelegate, so the delegates for both plus and minus are
            // gathered into one group set on quantityButton.
            TouchDelegateGroup touchDelegate = new TouchDelegateGroup(holder.quantityButton);

            // Increase touch area for the increment button
            Rect hitRect = new Rect();
            holder.incrementButton.getHitRect(hitRect);
            // Each side grows by 100 pixels, so a 40 by 40 button gets a 240 by 240 hit area.
            // getHitRect gives the rect in the button's parent's coordinates, and TouchDelegate
            // tests touches in the coordinates of the view it is set on, quantityButton.
            hitRect.top -= 100;
            hitRect.left -= 100;
            hitRect.bottom += 100;
            hitRect.right += 100;
            touchDelegate.addDelegate(new TouchDelegate(hitRect, holder.incrementButton));

            // Increase touch area for the decrement button
            Rect hitRect2 = new Rect();
            holder.decrementButton.getHitRect(hitRect2);
            hitRect2.top -= 100;
            hitRect2.left -= 100;
            hitRect2.bottom += 100;
            hitRect2.right += 100;
            touchDelegate.addDelegate(new TouchDelegate(hitRect2, holder.decrementButton));

            self.holder.quantityButton.setTouchDelegate(touchDelegate);
        });
    }

    // --- Typefaces ---

    private void applyTypefaces() {
        // Every label here is optional in the layout, so a typeface is applied only to views
        // findViews actually found; FontHelper supplies the regular, bold or light face.
        if (holder.titleLabel != null) {
            holder.titleLabel.setTypeface(FontHelper.getRegularTypeface(holder.context));
        }

        if (holder.subtitleLabel != null) {
            holder.subtitleLabel.setTypeface(FontHelper.getRegularTypeface(holder.context));
        }

        if (holder.productNameLabel != null) {
            holder.productNameLabel.setTypeface(FontHelper.getBoldTypeface(holder.context));
        }

        if (holder.unitLabel != null) {
            holder.unitLabel.setTypeface(FontHelper.getBoldTypeface(holder.context));
        }

        if (holder.manufacturerLabel != null) {
            holder.manufacturerLabel.setTypeface(FontHelper.getBoldTypeface(holder.context));
        }

        if (holder.oldPriceLabel != null) {
            holder.oldPriceLabel.setTypeface(FontHelper.getBoldTypeface(holder.context));
            // OR-ing the strike-through flag into the existing paint flags crosses out the old
            // price without clearing flags already set.
            holder.oldPriceLabel.setPaintFlags(holder.oldPriceLabel.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (holder.priceLabel != null) {
            holder.priceLabel.setTypeface(FontHelper.getRegularTypeface(holder.context));
        }

        if (holder.brandLabel != null) {
            holder.brandLabel.setTypeface(FontHelper.getBoldTypeface(holder.context));
        }

        if (holder.promoLabel != null) {
            holder.promoLabel.setTypeface(FontHelper.getRegularTypeface(holder.context));
        }

        if (holder.quantityInput != null) {
            holder.quantityInput.setTypeface(FontHelper.getLightTypeface(holder.context));
        }

        if (holder.originLabel != null) {
            holder.originLabel.setTypeface(FontHelper.getBoldTypeface(holder.context));
        }

        if (holder.packLabel != null) {
            holder.packLabel.setTypeface(FontHelper.getBoldTypeface(holder.context));
        }

        if (holder.quantityHint != null) {
            holder.quantityHint.setTypeface(FontHelper.getRegularTypeface(holder.context));

            // The hint text is replaced by the configured value only when AppConfig has that key;
            // otherwise the layout's own text stays.
            if (AppConfig.getInstance().hasUrl("R_QUANTITY_BUTTONS_01")) {
                holder.quantityHint.setText(
                        AppConfig.getInstance().getValue("R_QUANTITY_BUTTONS_01"));
            }
        }

        if (holder.stockLabel != null) {
            holder.stockLabel.setTypeface(FontHelper.getRegularTypeface(holder.context));
        }

        if (holder.featureLabel != null) {
            holder.featureLabel.setTypeface(FontHelper.getRegularTypeface(holder.context));
        }
    }

    // --- Views ---

    private void findViews() {
        // Runs once per new holder. Any id missing from the inflated layout leaves its field null,
        // which is why later methods null-check the optional views; the quantity controls, add
        // button, name and brand labels are used without checks, so every row layout must provide
        // them.
        holder.quantityButton = (RoundButton) holder.rootView.findViewById(R.id.quantityButton);
        holder.quantityInput = (EditText) holder.rootView.findViewById(R.id.cartQuantityInput);
        // The cursor is hidden and the keyboard action key is set to Done for the quantity field.
        holder.quantityInput.setCursorVisible(false);
        holder.quantityInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        holder.titleLabel = (TextView) holder.rootView.findViewById(R.id.titleLabel);
        holder.subtitleLabel = (TextView) holder.rootView.findViewById(R.id.subtitleLabel);
        holder.priceLabel = (TextView) holder.rootView.findViewById(R.id.priceLabel);
        holder.oldPriceLabel = (TextView) holder.rootView.findViewById(R.id.oldPriceLabel);
        holder.variantSpinner = (Spinner) holder.rootView.findViewById(R.id.variantSpinner);
        holder.promoLabel = (TextView) holder.rootView.findViewById(R.id.promotionLabel);
        holder.swipeTouchArea = holder.rootView.findViewById(R.id.swipeTouchArea);
        holder.variantContainer = holder.rootView.findViewById(R.id.variantContainer);
        holder.badgeContainer = holder.rootView.findViewById(R.id.badgeContainer);
        holder.addToCartButton = (RoundButton) holder.rootView.findViewById(R.id.addToCartButton);
        holder.incrementButton = (ImageView) holder.rootView.findViewById(R.id.plusButton);
        holder.decrementButton = (ImageView) holder.rootView.findViewById(R.id.minusButton);
        holder.productNameLabel = (TextView) holder.rootView.findViewById(R.id.productNameLabel);
        holder.unitLabel = (TextView) holder.rootView.findViewById(R.id.unitLabel);
        holder.manufacturerLabel = (TextView) holder.rootView.findViewById(R.id.manufacturerLabel);
        holder.brandLabel = (TextView) holder.rootView.findViewById(R.id.brandLabel);
        holder.originLabel = (TextView) holder.rootView.findViewById(R.id.originLabel);
        holder.packLabel = (TextView) holder.rootView.findViewById(R.id.packLabel);
        holder.deliveryLabel = (TextView) holder.rootView.findViewById(R.id.deliveryLabel);
        holder.stockIcon = (ImageView) holder.rootView.findViewById(R.id.stockIcon);
        holder.favoriteButton = (ImageView) holder.rootView.findViewById(R.id.favoriteButton);
        holder.actionsLayout = (LinearLayout) holder.rootView.findViewById(R.id.actionsLayout);
        holder.quantityHint = (TextView) holder.rootView.findViewById(R.id.quantityHint);
        holder.extraPanel = holder.rootView.findViewById(R.id.extraPanel);
        holder.statusIcon = (ImageView) holder.rootView.findViewById(R.id.menuImage);
        holder.stockLabel = (TextView) holder.rootView.findViewById(R.id.stockLabel);
        holder.swipeLayout = (SwipeRevealLayout) holder.rootView.findViewById(R.id.rootSwipeLayout);
        holder.productImage = (ImageView) holder.rootView.findViewById(R.id.productImage);
        holder.detailsPanel = holder.rootView.findViewById(R.id.detailsPanel);
        holder.featureLabel = (TextView) holder.rootView.findViewById(R.id.featureLabel);
        holder.firstIcon = (ImageView) holder.rootView.findViewById(R.id.firstIcon);
        holder.secondIcon = (ImageView) holder.rootView.findViewById(R.id.secondIcon);
        holder.totalLabel = (TextView) holder.rootView.findViewById(R.id.totalLabel);
        holder.tagLabel = (TextView) holder.rootView.findViewById(R.id.tagLabel);
    }

    /**
     * Switches between "add to cart" and "+ / -" button modes.
     */
    private void updateButtons(CartAction cartAction) {
        // The two modes occupy the same place; bringToFront decides which one is drawn and
        // receives touches, and the accessibility flags hide the covered controls from screen
        // readers.
        if (cartAction == CartAction.ADD_TO_CART) {
            holder.addToCartButton.bringToFront();
            holder.addToCartButton.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.decrementButton.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.incrementButton.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.quantityInput.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // Returning to the add button also resets the selected index to 0.
            holder.item.setSelectedIndex(0);
        } else {
            holder.quantityButton.bringToFront();
            holder.incrementButton.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.decrementButton.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.quantityInput.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            holder.addToCartButton.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Derives the selected index from the quantity held in the base price field. For quantity type
     * 1 the whole-unit count is used, so 3.0 gives 3; for other types the quantity is divided by
     * the conversion rate and rounded, so 1.5 at a rate of 0.5 gives 3.
     */
    private void normalizeQuantity() {
        double basePrice = holder.item.getBasePrice();
        if (holder.item.getQuantityType() == 1) {
            int index = (int) basePrice;
            holder.item.setSelectedIndex(index);
        } else {
            int index = (int) Math.round(holder.item.getBasePrice()
                    / holder.item.getConversionRate());
            holder.item.setSelectedIndex(index);
        }
    }

    /**
     * Adds the item to the user's favorites.
     */
    private void updateFavoriteState() {
        // A new ItemRepository is built for each call; both its error listener and the success
        // callback report to favoriteAddCallback, which sets the icon, the item's favorite flag
        // and a toast.
        new ItemRepository(holder.context, error -> holder.favoriteAddCallback.onFinished(false))
                .addToFavorites(holder.item.getItemId(), () -> holder.favoriteAddCallback.onFinished(true));
    }

    /**
     * Shows or hides the first marker icon.
     */
    private void updateFirstIcon() {
        // Optional view: layouts without firstIcon skip this, and the same holds for secondIcon
        // below.
        if (holder.firstIcon == null) {
            return;
        }
        holder.firstIcon.setVisibility(holder.item.isNew() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the second marker icon.
     */
    private void updateSecondIcon() {
        if (holder.secondIcon == null) {
            return;
        }
        holder.secondIcon.setVisibility(holder.item.isRegulated() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the approximate weight in kilograms for the chosen quantity.
     */
    private void updateDiscountLabel() {
        if (holder.totalLabel == null) {
            return;
        }

        double totalPrice = holder.item.getBasePrice();
        // The label appears only for a positive quantity on an item whose isSingleQuantity is
        // true; its text is set either way so it is current when it becomes visible.
        boolean showLabel = totalPrice > 0 && holder.item.isSingleQuantity();

        // The value is quantity times conversion rate, printed with two decimals: 3 units at a
        // rate of 0.25 give 0.75.
        Double total = (holder.item.getBasePrice() * holder.item.getConversionRate());
        holder.totalLabel.setText(String.format("\u05db-%.2f \u05e7\"\u05d2", total));

        holder.totalLabel.setVisibility(showLabel ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the on-screen keyboard.
     */
    private void hideKeyboard() {
        // Passing 0 rather than HIDE_IMPLICIT_ONLY hides the keyboard even when the user opened it
        // explicitly; the row's window token must belong to an attached window.
        InputMethodManager imm = (InputMethodManager) holder.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(holder.rootView.getWindowToken(), 0);
    }

    private void updateInitialButtons() {
        // A base price of 0 means the row holds no cart quantity: the cart entry is dropped and
        // the add button shown; otherwise the stepper is shown and the quantity text refreshed.
        if (holder.item.getBasePrice() == 0) {
            holder.item.setCartEntry(null);
        }
        if (holder.item.getBasePrice() == 0) {
            updateButtons(CartAction.ADD_TO_CART);
        } else {
            updateButtons(CartAction.PLUS_MINUS);
            updateQuantityText();
        }
    }

    private void updateFeatureLabel() {
        if (holder.featureLabel == null) {
            return;
        }
        // Without a getMivza object the label is hidden, and one whose hasLabel is false hides it
        // as well.
        if (holder.item.getMivza() == null) {
            holder.featureLabel.setVisibility(View.GONE);
            return;
        }
        if (holder.item.getMivza().hasLabel()) {
            holder.featureLabel.setText(holder.item.getMivza().getLabel());
            holder.featureLabel.setVisibility(View.VISIBLE);
        } else {
            holder.featureLabel.setVisibility(View.GONE);
        }
    }

    private void bindTexts() {
        // brandLabel shows the manufacturer name, while manufacturerLabel, when present, shows the
        // weight unit description.
        holder.productNameLabel.setText(holder.item.getName());
        holder.brandLabel.setText(holder.item.getManufacturerName());

        if (holder.manufacturerLabel != null) {
            holder.manufacturerLabel.setText(holder.item.getWeightUnitDesc());
        }

        updateQuantityText();

        if (holder.originLabel != null) {
            holder.originLabel.setText(holder.item.getGeneralDisclaimer());
        }
        if (holder.packLabel != null) {
            // per_unit_suffix and delivery_label_format are format strings filled with the neto
            // price-per-unit and neto weight-unit descriptions.
            holder.packLabel.setText(holder.context.getString(R.string.per_unit_suffix,
                    holder.item.getPricePerUnitNetoDesc()));
        }
        if (holder.deliveryLabel != null) {
            holder.deliveryLabel.setText(holder.context.getString(
                    R.string.delivery_label_format,
                    holder.item.getWeightUnitNetoDesc()
            ));
        }

        if (holder.tagLabel != null) {
            // tagLabel is changed only while the Passover flag is on; otherwise its visibility
            // stays as the layout or an earlier bind left it.
            if (FeatureFlags.getInstance().isPassoverEnabled()) {
                holder.tagLabel.setVisibility(holder.item.isChametz() ? View.VISIBLE : View.GONE);
            }
        }
    }



    /**
     * Configures the measurement unit spinner for this product.
     * Shows a single variant label or a dropdown when multiple options exist.
     */
    void setupVariants() {
        // Disable the spinner and hide its icon when there's only one variant option
        if (holder.item.getItemQuantityTypes().size() == 1) {
            // With a single quantity type there is nothing to choose, so the spinner is disabled
            // and statusIcon hidden.
            holder.variantSpinner.setEnabled(false);
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.variantSpinner.setEnabled(true);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }

        // Build list of variant names for the spinner
        holder.variantNames = new ArrayList<String>();
        // A new name list and adapter are built on every call, replacing whatever a recycled
        // holder held before.
        for (QuantityType mivza : holder.item.getItemQuantityTypes()) {
            holder.variantNames.add(mivza.getName());
        }

        // Create adapter that uses the app font
        holder.variantAdapter = new ArrayAdapter<String>(holder.context, R.layout.spinner_item_list,
                holder.variantNames) {

            // Both overrides cast the item view to TextView, so spinner_item_list must inflate a
            // TextView root, as ArrayAdapter also requires without a field id.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView textView = (TextView) view;
                textView.setTypeface(FontHelper.getRegularTypeface(holder.context));

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView = (TextView) view;
                textView.setTypeface(FontHelper.getRegularTypeface(holder.context));

                // Center text on basket screen, right-align on other screens
                textView.setGravity(CartItemBinder.this instanceof BasketItemScreen
                        ? Gravity.CENTER : Gravity.RIGHT);

                return view;
            }
        };

        holder.variantSpinner.setAdapter(holder.variantAdapter);

        // Select the currently chosen variant
        for (int i = 0; i < holder.item.getItemQuantityTypes().size(); i++) {
            // If several types match, the last match is selected; if none matches, the spinner
            // stays on its default first position.
            if (holder.item.getQuantityType() == holder.item.getItemQuantityTypes().get(i).getType()) {
                holder.variantSpinner.setSelection(i);
            }
        }

        // Hide the variant container when the only variant has no name
        if (holder.variantNames.size() == 1 && holder.variantNames.get(0).equals("")) {
            holder.variantContainer.setVisibility(View.GONE);
        } else {
            holder.variantContainer.setVisibility(View.VISIBLE);
        }

        // The spinner still reports its initial selection after this listener is attached, which
        // is why the listener skips its first call while spinnerReady is false.
        holder.variantSpinner.setOnItemSelectedListener(holder.variantSelectedListener);
    }

    /**
     * Shows the remark icon that matches the item's remark state
     * and sets its accessibility text.
     */
    void updateStockIcon() {
        String contentDescription = "";

        // isRemarks with customer remarks gives the orange icon, isRemarks without them the red
        // one, and otherwise the icon is hidden.
        if (holder.item.isRemarks() && holder.item.hasCustomerRemarks()) {
            holder.stockIcon.setImageResource(R.drawable.icon_alert_orange);
            holder.stockIcon.setVisibility(View.VISIBLE);
            contentDescription = holder.context.getString(R.string.contentdescription_allow_notice);
        } else if (holder.item.isRemarks() && !holder.item.hasCustomerRemarks()) {
            holder.stockIcon.setImageResource(R.drawable.icon_alert_red);
            holder.stockIcon.setVisibility(View.VISIBLE);
            contentDescription = holder.context.getString(R.string.contentdescription_decline_notice);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row's layout does not
            // shift.
            holder.stockIcon.setVisibility(View.INVISIBLE);
        }

        // The product name and the open-page hint are appended in every branch, so even a hidden
        // icon gets a description.
        contentDescription += holder.item.getName()
                + holder.context.getString(R.string.accessibility_open_product_page);
        holder.stockIcon.setContentDescription(contentDescription);
    }

    /**
     * Caps quantity to the maximum allowed (99) and removes invalid values.
     */
    public Double clampQuantity(Double quantity) {
        // Null and NaN both become 0, which then takes the zero branch below.
        if (quantity == null) {
            quantity = 0d;
        }
        if (quantity.isNaN()) {
            quantity = 0d;
        }
        // Values above 99 are cut to 99; negative values are not raised and are returned as they
        // are after the zero branch runs.
        if (quantity > 99) {
            quantity = 99d;
        }

        if (holder.item.getQuantityType() == 1) {
            // For whole-unit items intValue truncates toward zero, so 2.7 becomes 2.0 and 0.5
            // becomes 0.0, which then counts as empty.
            quantity = Double.valueOf(String.valueOf(quantity.intValue()));
        }
        // A zero or negative result switches the row to the add button, hides the keyboard and
        // lowers the activity's cart count by one; the calling paths rely on this rather than
        // doing it themselves. The context must be a MainActivity.
        if (quantity <= 0) {
            updateButtons(CartAction.ADD_TO_CART);
            hideKeyboard();
            ((MainActivity) holder.context).setItemsInCart(
                    CartManager.getInstance().getCount() - 1);
        }

        return quantity;
    }

    void changeQuantity(boolean increase) {
        // Cancelling drops any sync an earlier tap scheduled, so rapid taps collapse into one
        // addToCart call 300 ms after the last tap; a cancelled Timer cannot schedule again, hence
        // the new one.
        holder.timer.cancel();
        holder.timer.purge();
        holder.timer = new Timer();

        double stepSize = getStepSize();
        // The step starts from the field's text, not the item, so typed but unconfirmed text
        // becomes the base; text that is not a number throws NumberFormatException here.
        Double currentValue = Double.valueOf(holder.quantityInput.getText().toString());
        Double newValue;

        if (increase) {
            // The field value and the item's base price both move by one step, but HtmlUtils.round
            // is applied only to the field value. Example: field 1.0 with step 0.5 gives 1.5.
            newValue = HtmlUtils.round(new Double(currentValue + stepSize));
            holder.item.setBasePrice(holder.item.getBasePrice() + getStepSize());
        } else {
            try {
                newValue = HtmlUtils.round(new Double(currentValue - stepSize));
            } catch (NumberFormatException e) {
                newValue = 0.0;
            }
            holder.item.setBasePrice(holder.item.getBasePrice() - getStepSize());
        }

        // Clamping may cap the value at 99 or reach zero; at zero the row flips back to the add
        // button now, before the deferred sync runs.
        newValue = clampQuantity(newValue);

        // Display value based on unit type
        String displayText;
        // Whole-unit items show an integer and use it as the selected index; other types show the
        // decimal value and derive the index from base price over conversion rate.
        if (holder.item.getQuantityType() == 1) {
            displayText = String.valueOf(newValue.intValue());
            holder.item.setSelectedIndex(newValue.intValue());
        } else {
            displayText = String.valueOf(newValue);
            int selectedIndex = (int) Math.round(holder.item.getBasePrice()
                    / holder.item.getConversionRate());
            holder.item.setSelectedIndex(selectedIndex);
        }

        normalizeQuantity();
        setQuantityText(displayText);
        updateDiscountLabel();
    }


    protected void setListeners(ResultCallback resultListener) {
        // Stored on the holder because the delayed sync tasks and the variant listener read it
        // from there later.
        holder.resultListener = resultListener;
        // The flag is decided from the fragment on screen when listeners are set, and addToCart
        // passes it to syncCart.
        if (holder.navigator.getCurrentFragment() instanceof BasketFragment) {
            holder.inBasket = true;
        }

        // These listeners are holder fields, so setting them again on a recycled holder attaches
        // the same objects.
        holder.addToCartButton.setOnClickListener(holder.addClickListener);
        holder.incrementButton.setOnClickListener(holder.incrementListener);
        holder.decrementButton.setOnClickListener(holder.decrementListener);
        // The field being edited is the one the keyboard watcher below selects and refreshes.
        holder.quantityInput.setOnFocusChangeListener((view, hasFocus) -> {
            // Gaining focus makes this row the target of the shared keyboard watcher and arms
            // selectionPending, so the next keyboard hide refreshes this row's field.
            if (hasFocus) {
                activeQuantityInput = holder.quantityInput;
                activeBinder = CartItemBinder.this;
                selectionPending = true;
            }
        });

        // Register the keyboard watcher only once for each activity.
        if (keyboardWatcher == null) {
            ((Activity) holder.context).getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // The listener removes itself, then releases the watcher and clears the static
                    // focus state, so the first setListeners call in a later activity registers a
                    // new watcher.
                    view.removeOnAttachStateChangeListener(this);
                    keyboardWatcher.unregister();
                    keyboardWatcher = null;
                    activeQuantityInput = null;
                    activeBinder = null;
                }
            });
            // The anonymous listener refreshes the binder whose quantity field last gained focus.
            keyboardWatcher = KeyboardUtils.register((Activity) holder.context,
                    new KeyboardListener() {

                        @Override
                        public void onVisibilityChanged(boolean keyboardVisible) {
                            // On show, the focused field's whole text is selected so typing
                            // replaces it; on the first hide after focus, the field is rebuilt
                            // from the item's confirmed quantity and the selection collapsed to
                            // the start.
                            if (activeQuantityInput != null) {
                                if (keyboardVisible) {
                                    activeQuantityInput.selectAll();
                                } else if (selectionPending) {
                                    // Cleared before refreshing, so hides without a new focus
                                    // leave the text alone.
                                    selectionPending = false;
                                    activeBinder.updateQuantityText();
                                    activeQuantityInput.setSelection(0, 0);
                                }
                            }
                        }
                    });
        }
    }


    /*
     * Builds the combined accessibility description for this product.
     * TalkBack reads this aloud when a screen-reader user focuses on the product card.
     */
    void updateContentDescription() {
        // Parts are gathered in reading order and joined with commas into the row's description;
        // the add, minus and plus buttons get their own descriptions built from the product name.
        List<String> descriptions = new ArrayList<String>();

        descriptions.add(holder.context.getString(R.string.cd_product_name)
                + " " + holder.item.getName());

        descriptions.add(holder.context.getString(R.string.cd_manufacturer)
                + " " + holder.item.getManufacturerName());

        // Weight and origin are read only when their labels exist and the item text is not empty,
        // so screen readers skip what the row does not show.
        if (holder.manufacturerLabel != null && !holder.item.getWeightUnitDesc().isEmpty()) {
            descriptions.add(holder.context.getString(R.string.cd_weight)
                    + " " + holder.item.getWeightUnitDesc());
        }

        if (holder.originLabel != null && !holder.item.getGeneralDisclaimer().isEmpty()) {
            descriptions.add(holder.context.getString(R.string.cd_origin) + " "
                    + holder.item.getGeneralDisclaimer());
        }

        if (holder.item.getMivza() != null) {
            // A promotion with details gets the order-value prefix, except on the product
            // information screen, where only its bare description is read.
            if (holder.item.getMivza().hasDetails() && holder.navigator.getCurrentFragment().getClass() != ProductInformationFragment.class) {
                descriptions.add(holder.context.getString(R.string.cd_order_value) + " "
                        + holder.item.getMivza().getDescription());
            } else {
                descriptions.add(holder.item.getMivza().getDescription());
            }
        }

        // Equal net and regular prices read as a single full price; otherwise the special price is
        // read first, then the old one. The comparison is exact double equality.
        if (holder.item.getPriceNET() == holder.item.getPriceRegular()) {
            descriptions.add(holder.context.getString(R.string.cd_full_price)
                    + holder.context.getString(R.string.cd_shekels)
                    + HtmlUtils.formatPrice(holder.item.getPriceNET()));
        } else {
            descriptions.add(holder.context.getString(R.string.cd_special_price)
                    + holder.context.getString(R.string.cd_shekels)
                    + HtmlUtils.formatPrice(holder.item.getPriceNET()));
            descriptions.add(holder.context.getString(R.string.cd_old_price)
                    + holder.context.getString(R.string.cd_shekels)
                    + HtmlUtils.formatPrice(holder.item.getPriceRegular()));
        }

        holder.addToCartButton.setContentDescription(holder.context.getString(R.string.cd_add_product)
                + " " + holder.item.getName());

        holder.decrementButton.setContentDescription(
                holder.context.getString(R.string.cd_decrement_quantity, holder.item.getName()));

        holder.incrementButton.setContentDescription(
                holder.context.getString(R.string.cd_increment_quantity, holder.item.getName()));

        if (!(holder.navigator.getCurrentFragment() instanceof ProductInformationFragment)) {
            descriptions.add(holder.context.getString(R.string.accessibility_open_product_page));
        }

        String divider = ",";
        String fullDescription = TextUtils.join(divider, descriptions);

        holder.rootView.setContentDescription(fullDescription);
    }

    void setupClickTarget() {
        // In swipe rows only actionsPanel opens the product; other rows take clicks on the whole
        // root view.
        if (holder.rootView instanceof SwipeRevealLayout) {
            holder.clickTarget = holder.rootView.findViewById(R.id.actionsPanel);
        } else {
            holder.clickTarget = holder.rootView;
        }

        holder.clickTarget.setOnClickListener(holder.productClickListener);
    }


    // --- Quantity ---

    /**
     * Updates the quantity input text and accessibility label.
     */
    void updateQuantityText() {
        // Shows the item's adjusted price field, the last quantity the cart accepted, rounded;
        // whole-unit items drop the decimals, so 2.0 shows as 2, while other types show 2.0.
        if (holder.item.getQuantityType() == 1) {
            setQuantityText(String.valueOf(HtmlUtils.round(holder.item.getAdjustedPrice()).intValue()));
        } else {
            setQuantityText(String.valueOf(HtmlUtils.round(holder.item.getAdjustedPrice())));
        }
    }

    /**
     * Sends the entered quantity to the cart and updates the item
     * with the result. Reports the outcome to the callback.
     */
    void addToCart(ResultCallback callback) {
        // The quantity sent is parsed from the field, not taken from the item, so callers set the
        // field first; text that is not a number throws here.
        CartManager.getInstance().syncCart(holder.item,
                Double.valueOf(holder.quantityInput.getText().toString()), holder.inBasket,
                (isOk, itemsAmount, priceNet, priceRegular, obj) -> {
                    // On success the base price becomes the confirmed adjusted price, a zero or
                    // negative one also dropping the cart entry, and the item is stored back in
                    // ItemCache.
                    if (isOk) {
                        if (holder.item.getBasePrice() <= 0) {
                            holder.item.setAdjustedPrice(0.0);
                            holder.item.setCartEntry(null);
                        } else {
                            holder.item.setAdjustedPrice(holder.item.getBasePrice());
                        }
                        ItemCache.getInstance().putItem(holder.item);
                    } else {
                        // On failure the base price rolls back to the last confirmed quantity; if
                        // that is zero or less the row returns to the add button and the cart
                        // count drops by one.
                        holder.item.setBasePrice(holder.item.getAdjustedPrice());

                        if (holder.item.getBasePrice() <= 0) {
                            updateButtons(CartAction.ADD_TO_CART);
                            hideKeyboard();
                            ((MainActivity) holder.context).setItemsInCart(
                                    CartManager.getInstance().getCount() - 1);
                        }
                    }

                    // Runs in both branches, so afterwards the field shows the last confirmed
                    // quantity.
                    updateQuantityText();

                    if (callback != null) {
                        // A new Bundle is built for each result; the two prices are added only
                        // when the response carried them.
                        holder.resultBundle = new Bundle();
                        holder.resultBundle.putBoolean("IsOk", isOk);
                        holder.resultBundle.putInt("ItemsAmount", itemsAmount);
                        if (priceNet != null) {
                            holder.resultBundle.putDouble("PriceNET", priceNet);
                        }
                        if (priceRegular != null) {
                            holder.resultBundle.putDouble("PriceRegular", priceRegular);
                        }

                        callback.onResult(holder.resultBundle);
                    }
                });
    }

    void hideFavoriteButton() {
        holder.favoriteButton.setVisibility(View.GONE);
    }

    /**
     * Returns the step size for the current quantity type.
     */
    double getStepSize() {
        // Uses the factor of the quantity type matching the item's current type, else the first
        // type's factor: with a unit type of factor 1 and a weight type of factor 0.1, an item on
        // the weight type steps by 0.1. An empty type list throws IndexOutOfBoundsException.
        for (QuantityType mivza : holder.item.getItemQuantityTypes()) {
            if (mivza.getType() == holder.item.getQuantityType()) {
                return mivza.getFactor();
            }
        }
        return holder.item.getItemQuantityTypes().get(0).getFactor();
    }

    /**
     * Returns the product title with size info.
     */
    String getTitleLabel() {
        // Without a unit size the title is name, slash, size description; with one the size is
        // truncated to an integer, so 500.7 shows as 500.
        if (holder.item.getUnitSize() == null) {
            return holder.item.getName() + " / " + holder.item.getUnitSizeDesc();
        } else {
            return holder.item.getName() + " / " + holder.item.getUnitSize().intValue()
                    + " " + holder.item.getUnitSizeDesc();
        }
    }

    /**
     * Applies the typed quantity.
     * Parses input, clamps to valid range, updates the item, and syncs the cart.
     * Shows error dialog if input is not a valid number.
     */
    void onConfirmQuantity(View v) {
        hideKeyboard();
        v.clearFocus();

        // An empty field is not sent; the field and total label are restored from the item
        // instead.
        if (holder.quantityInput.getText().toString().equals("")) {
            updateQuantityText();
            updateDiscountLabel();
            return;
        }

        try {
            // parseDouble also accepts forms such as 1e1 or a leading plus sign; anything it
            // rejects lands in the catch block.
            double quantity = Double.parseDouble(holder.quantityInput.getText().toString());

            // For single-unit items, truncate to a whole number
            if (holder.item.getQuantityType() == 1) {
                // The int cast truncates toward zero, so 2.9 becomes 2.0 and -0.5 becomes 0.0.
                quantity = Double.parseDouble(String.valueOf((int) quantity));
            }

            // For zero or less, clampQuantity also switches the row to the add button and lowers
            // the badge. The field shows the clamped value, which addToCart sends.
            quantity = clampQuantity(quantity);
            setQuantityText(String.valueOf(quantity));
            // The clamped quantity goes into the base price before addToCart, which on success
            // copies it to the adjusted price or on failure rolls it back.
            holder.item.setBasePrice(quantity);

            addToCart(holder.resultListener);
        } catch (Exception e) {
            updateQuantityText();
            updateDiscountLabel();

            AppDialogs.showErrorDialog(holder.context,
                    holder.context.getString(R.string.message_dont_understand_saving),
                    holder.context.getString(R.string.message_manual_save_request));
        }
    }

    // --- UI Updates ---

    /**
     * Shows or hides action buttons, price badges, and controls
     * based on whether the product is in stock.
     */
    protected void updateVisibility() {
        // In-stock rows show the action controls, promo, badges, stock icon and favorite button;
        // out-of-stock rows show quantityHint and extraPanel instead. Every view is optional here.
        int actionVisibility = holder.item.isInStock() ? View.VISIBLE : View.GONE;
        int outOfStockVisibility = holder.item.isInStock() ? View.GONE : View.VISIBLE;

        if (holder.actionsLayout != null) {
            holder.actionsLayout.setVisibility(actionVisibility);
        }
        if (holder.promoLabel != null) {
            holder.promoLabel.setVisibility(actionVisibility);
        }
        if (holder.badgeContainer != null) {
            holder.badgeContainer.setVisibility(actionVisibility);
        }
        if (holder.stockIcon != null) {
            holder.stockIcon.setVisibility(actionVisibility);
        }
        if (holder.favoriteButton != null) {
            holder.favoriteButton.setVisibility(actionVisibility);
        }
        if (holder.quantityHint != null) {
            holder.quantityHint.setVisibility(outOfStockVisibility);
        }
        if (holder.extraPanel != null) {
            holder.extraPanel.setVisibility(outOfStockVisibility);
        }
    }

    /**
     * Shows the appropriate favorite heart icon (filled or outline)
     * based on the item's current favorite status.
     */
    void updateFavoriteButton() {
        // Anonymous users get no favorite button; for others the icon and description reflect the
        // current flag, filled with a removing label for a favorite, outline with an adding label
        // otherwise.
        if (holder.favoriteManager.isAnonymousUser()) {
            holder.favoriteButton.setVisibility(View.GONE);
        } else {
            holder.favoriteButton.setVisibility(View.VISIBLE);

            if (holder.item.isFavorite()) {
                holder.favoriteButton.setImageResource(R.drawable.icon_favorite_filled);
                holder.favoriteButton.setContentDescription(
                        holder.context.getString(R.string.toggle_favorite_removing));
            } else {
                holder.favoriteButton.setImageResource(R.drawable.icon_favorite_empty);
                holder.favoriteButton.setContentDescription(
                        holder.context.getString(R.string.toggle_favorite_adding));
            }

            holder.favoriteButton.setOnClickListener(holder.favoriteClickListener);
        }
    }

    /**
     * Updates the quantity input display and its accessibility text.
     */
    private void setQuantityText(String quantityText) {
        // Quantity text changes from this class go through here, so the field's accessibility
        // label is set alongside its text.
        holder.quantityInput.setText(quantityText);
        holder.quantityInput.setContentDescription(
                holder.context.getString(R.string.cd_quantity_input, holder.item.getName()));
    }

    /**
     * Sets the regular and discounted price labels.
     * When the regular price is higher, the old price is shown and the price
     * gets the promotion color.
     */
    void updatePriceLabels() {
        // BasketItemScreen rows show the calculated net and regular prices; every other binder
        // shows the item's plain net and regular prices.
        if (this instanceof BasketItemScreen) {
            holder.priceLabel.setText(holder.context.getString(R.string.cd_shekels)
                    + HtmlUtils.formatPrice(holder.item.getCalculatedPriceNET()));
            holder.oldPriceLabel.setText(holder.context.getString(R.string.cd_shekels)
                    + HtmlUtils.formatPrice(holder.item.getCalculatedPriceRegular()));

            // Check if the regular price is higher than the discount price
            if (holder.item.getCalculatedPriceRegular() > holder.item.getCalculatedPriceNET()) {
                holder.priceLabel.setTextColor(ContextCompat.getColor(holder.context, R.color.promotion_price));
                holder.oldPriceLabel.setVisibility(View.VISIBLE);
            } else {
                holder.priceLabel.setTextColor(ContextCompat.getColor(holder.context, R.color.dark_blue));
                holder.oldPriceLabel.setVisibility(View.GONE);
            }

            return;
        }

        holder.priceLabel.setText(holder.context.getString(R.string.cd_shekels)
                + HtmlUtils.formatPrice(holder.item.getPriceNET()));
        holder.oldPriceLabel.setText(holder.context.getString(R.string.cd_shekels)
                + HtmlUtils.formatPrice(holder.item.getPriceRegular()));

        // Check if the regular price is higher than the discount price
        if (holder.item.getPriceRegular() > holder.item.getPriceNET()) {
            holder.priceLabel.setTextColor(ContextCompat.getColor(holder.context, R.color.promotion_price));
            holder.oldPriceLabel.setVisibility(View.VISIBLE);
        } else {
            holder.priceLabel.setTextColor(ContextCompat.getColor(holder.context, R.color.dark_blue));
            holder.oldPriceLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the promo badge text and makes it clickable if the promotion has details.
     */
    private void bindPromo() {
        // With details the text gets a trailing " >" and opens the promotion dialog on tap;
        // without details it is not clickable and the click animation is off. promoLabel must be a
        // ClickableTextView for the casts. Without a getMivza object the label is INVISIBLE,
        // keeping its space.
        if (holder.item.getMivza() != null) {
            if (holder.item.getMivza().hasDetails()) {
                holder.promoLabel.setText(holder.item.getMivza().getDescription() + " >");
                holder.promoLabel.setClickable(true);
                holder.promoLabel.setOnClickListener(holder.promoClickListener);
                ((ClickableTextView) holder.promoLabel).setShowOnClickAnimation(true);
            } else {
                holder.promoLabel.setText(holder.item.getMivza().getDescription());
                holder.promoLabel.setClickable(false);
                ((ClickableTextView) holder.promoLabel).setShowOnClickAnimation(false);
            }
            holder.promoLabel.setVisibility(View.VISIBLE);
        } else {
            holder.promoLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds all view references and cached state for this item.
     * Stored as a tag on the root view so it can be reused.
     */
    protected class ViewHolder {
        View rootView;
        EditText quantityInput;
        RoundButton quantityButton;
        TextView titleLabel;
        TextView subtitleLabel;
        TextView priceLabel;
        TextView oldPriceLabel;
        Spinner variantSpinner;
        TextView promoLabel;
        View swipeTouchArea;
        View variantContainer;
        View badgeContainer;
        RoundButton addToCartButton;
        ImageView incrementButton;
        ImageView decrementButton;
        ImageView productImage;
        TextView productNameLabel;
        TextView unitLabel;
        TextView manufacturerLabel;
        TextView brandLabel;
        TextView originLabel;
        TextView packLabel;
        TextView deliveryLabel;
        ImageView stockIcon;
        ImageView favoriteButton;
        LinearLayout actionsLayout;
        TextView quantityHint;
        View extraPanel;
        ImageView statusIcon;
        TextView stockLabel;
        SwipeRevealLayout swipeLayout;
        View detailsPanel;
        TextView featureLabel;
        ImageView firstIcon;
        ImageView secondIcon;
        TextView totalLabel;
        View clickTarget;
        TextView tagLabel;

        // State
        Context context;
        /**
         * The currently bound item; it is replaced on every bind while views and helpers stay.
         */
        Item item;
        ArrayList variantNames;
        ArrayAdapter variantAdapter;
        /**
         * Per-row timer for deferred cart syncs; replaced on each bind and on each plus or minus
         * tap.
         */
        Timer timer;
        /**
         * The last scheduled increment and decrement syncs; cancelling the timer discards them.
         */
        TimerTask incrementTask;
        TimerTask decrementTask;
        ResultCallback resultListener;
        FragmentNavigator navigator;
        Bundle resultBundle;
        Bundle fragmentArgs;
        CustomerService favoriteManager;
        ItemRepository favoriteService;
        /**
         * False until setListeners finds a BasketFragment on screen.
         */
        boolean inBasket = false;
        boolean spinnerReady;


        // -- Listeners --

		/* Handles measurement unit selection from the spinner.
           Switches between single-unit and weight-based quantity modes. */
        AdapterView.OnItemSelectedListener variantSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // The text is refreshed from the item before the first-call check, so even the
                // initial selection redraws the field.
                updateQuantityText();

                // Ignore the first auto-selection triggered by the spinner initialization
                if (!spinnerReady) {
                    spinnerReady = true;
                    return;
                }

                // The local adjustedPrice holds getMainPriceFactor, not getAdjustedPrice;
                // priceFactor holds the current quantity from the base price.
                double priceFactor = holder.item.getBasePrice();
                double conversionFactor = holder.item.getConversionRate();
                double adjustedPrice = holder.item.getMainPriceFactor();
                // position indexes getItemQuantityTypes, the same list that filled the adapter, so
                // the chosen row maps to its type id. Type ids other than 1 and 2 change nothing
                // in the switch but are still synced below.
                int quantityTypeId = holder.item.getItemQuantityTypes().get(position).getType();

                switch (quantityTypeId) {
                    case 1:
                        // Single-unit: use the stored unit count as a whole number
                        holder.item.setQuantityType(1);
                        // Type 1 takes its quantity from the selected index that normalizeQuantity
                        // kept: 1.5 at a rate of 0.5 gave index 3, so the row now shows 3 units.
                        Double units = (double) holder.item.getSelectedIndex();
                        holder.item.setBasePrice(units);
                        setQuantityText(String.valueOf(units.intValue()));
                        // clampQuantity is called here for its zero branch, which flips the row
                        // back to the add button when the converted quantity is zero.
                        clampQuantity(units);
                        break;
                    case 2:
                        // Weight-based: round to a multiple of the main factor
                        holder.item.setQuantityType(2);
                        // The quantity is multiplied by the conversion rate and rounded to a
                        // multiple of the main price factor: 3 units at a rate of 0.5 with factor
                        // 0.25 give round(1.5 / 0.25) = 6, times 0.25 = 1.5.
                        Double basePrice = HtmlUtils.round(Math.round(priceFactor
                                * conversionFactor / adjustedPrice) * adjustedPrice);
                        holder.item.setBasePrice(basePrice);
                        setQuantityText(String.valueOf(basePrice));
                        clampQuantity(basePrice);
                        break;
                }

                // A changed choice is synced at once, without the timer delay the buttons use.
                addToCart(holder.resultListener);
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        };


		/* Locks the swipe layout's drag while the touch area is pressed. */
        View.OnTouchListener swipeTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Locking drag on ACTION_DOWN and asking ancestors not to intercept keeps a press
                // inside the touch area from dragging the swipe layout; UP and CANCEL undo both.
                // Returning false lets the view still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.swipeLayout.setLockDrag(true);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    holder.swipeLayout.setLockDrag(false);
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    holder.swipeLayout.setLockDrag(false);
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        };

		/* Opens the product information screen when the card is tapped. */
        View.OnClickListener productClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on out-of-stock items do nothing.
                if (holder.item.isInStock()) {
                    hideKeyboard();

                    // Pass the item to the detail page
                    holder.fragmentArgs = new Bundle();
                    // putParcelable requires Item to be Parcelable; the item is passed under the
                    // key Item.
                    holder.fragmentArgs.putParcelable("Item", holder.item);

                    holder.navigator.navigateTo(ProductInformationFragment.class, holder.fragmentArgs, true);
                    Analytics.logEvent(new ViewItemEvent(holder.item.getItemId(), holder.item.getName(),
                            holder.item.getCategoryName(), holder.item.getSubCategoryName(),
                            holder.item.getPriceNET()));

                    // The listener comes from the binder that created this holder, which getBinder
                    // returns.
                    ItemChangeListener listener = getBinder().itemListener;
                    if (listener != null) {
                        listener.onItemChanged(holder.item);
                    }
                }
            }
        };


		/* Opens the promotion information dialog. */
        View.OnClickListener promoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialogs.showPromotionDialog(holder.context, holder.item.getMivza());
            }
        };


		/* Toggles the product in/out of the user's favorites. */
        View.OnClickListener favoriteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips before the request finishes; the add or remove callback then
                // confirms or reverts it and sets the item's favorite flag, which this click
                // leaves unchanged.
                if (!holder.item.isFavorite()) {
                    holder.favoriteButton.setImageResource(R.drawable.icon_favorite_filled);
                    holder.favoriteButton.setContentDescription(
                            holder.context.getString(R.string.toggle_favorite_removing));
                    updateFavoriteState();
                } else {
                    holder.favoriteButton.setImageResource(R.drawable.icon_favorite_empty);
                    holder.favoriteButton.setContentDescription(
                            holder.context.getString(R.string.toggle_favorite_adding));
                    loadFavorite();
                }
            }
        };

		/* Adds the item to cart with a quantity of 1 (first tap on "add" button). */
        View.OnClickListener addClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the stepper and raises the cart badge by one, then performClick runs
                // the increment listener, so the first unit goes through the normal step and
                // deferred sync path.
                updateButtons(CartAction.PLUS_MINUS);
                ((MainActivity) holder.context).setItemsInCart(
                        CartManager.getInstance().getCount() + 1);

                // Trigger the plus button to add the first unit
                holder.incrementButton.performClick();
            }
        };

		/* Increments quantity on tap and syncs the cart after a short delay. */
        View.OnClickListener incrementListener = new IncrementClickListener(this);

		/* Decrements quantity on tap and syncs the cart after a short delay. */
        View.OnClickListener decrementListener = new DecrementClickListener(this);

        ResponseParser.ErrorListener errorCallback = new ResponseParser.ErrorListener() {
            @Override
            public void onError(Error error) {
                // Errors from favoriteService go to the fragment currently on screen, which must
                // be a BaseFragment for the cast.
                BaseFragment fragment = (BaseFragment)
                        (new FragmentNavigator((Activity) holder.context)).getCurrentFragment();
                fragment.handleError(error);
            }
        };

		/* Handles the result of adding to favorites and reverts the icon on failure. */
        ItemRepository.FinishedCallback favoriteAddCallback = new ItemRepository.FinishedCallback() {
            @Override
            public void onFinished(boolean success) {
                // Failure restores the outline icon and clears the favorite flag; success sets the
                // filled icon and the flag. In each case the toast text comes from AppConfig when
                // it has the key, else from a string resource.
                if (!success) {
                    holder.favoriteButton.setImageResource(R.drawable.icon_favorite_empty);
                    holder.favoriteButton.setContentDescription(
                            holder.context.getString(R.string.toggle_favorite_adding));

                    holder.item.setFavorite(false);

                    if (AppConfig.getInstance().hasUrl("R_FAV_02")) {
                        AppDialogs.showToast(holder.context,
                                AppConfig.getInstance().getValue("R_FAV_02"),
                                Toast.LENGTH_SHORT, true);
                    } else {
                        AppDialogs.showToast(holder.context,
                                holder.context.getString(R.string.cannot_update_favorite),
                                Toast.LENGTH_SHORT, true);
                    }
                } else {
                    holder.favoriteButton.setImageResource(R.drawable.icon_favorite_filled);
                    holder.favoriteButton.setContentDescription(
                            holder.context.getString(R.string.toggle_favorite_removing));

                    holder.item.setFavorite(true);

                    if (AppConfig.getInstance().hasUrl("R_FAV_01")) {
                        AppDialogs.showToast(holder.context,
                                AppConfig.getInstance().getValue("R_FAV_01"),
                                Toast.LENGTH_SHORT, true);

                    } else {
                        AppDialogs.showToast(holder.context,
                                holder.context.getString(R.string.favorite_update_success),
                                Toast.LENGTH_SHORT, true);
                    }
                }
            }
        };

		/* Handles the result of removing from favorites and reverts the icon on failure. */
        ItemRepository.FinishedCallback favoriteRemoveCallback = new ItemRepository.FinishedCallback() {
            @Override
            public void onFinished(boolean success) {
                // Mirrors the add callback: success shows the outline icon and clears the flag,
                // failure restores the filled icon and the flag, with toasts chosen the same way.
                if (success) {
                    holder.favoriteButton.setImageResource(R.drawable.icon_favorite_empty);
                    holder.favoriteButton.setContentDescription(
                            holder.context.getString(R.string.toggle_favorite_adding));
                    holder.item.setFavorite(false);

                    if (AppConfig.getInstance().hasUrl("R_FAV_03")) {
                        AppDialogs.showToast(holder.context,
                                AppConfig.getInstance().getValue("R_FAV_03"),
                                Toast.LENGTH_SHORT, true);
                    } else {
                        AppDialogs.showToast(holder.context,
                                holder.context.getString(R.string.remove_favorite_success),
                                Toast.LENGTH_SHORT, true);
                    }
                } else {
                    holder.favoriteButton.setImageResource(R.drawable.icon_favorite_filled);
                    holder.favoriteButton.setContentDescription(
                            holder.context.getString(R.string.toggle_favorite_removing));
                    holder.item.setFavorite(true);

                    if (AppConfig.getInstance().hasUrl("R_FAV_04")) {
                        AppDialogs.showToast(holder.context,
                                AppConfig.getInstance().getValue("R_FAV_04"),
                                Toast.LENGTH_SHORT, true);
                    } else {
                        AppDialogs.showToast(holder.context,
                                holder.context.getString(R.string.cannot_remove_favorite),
                                Toast.LENGTH_SHORT, true);
                    }
                }
            }
        };

        /**
         * The outer binder instance.
         */
        CartItemBinder getBinder() {
            // The holder is an inner class, so this is the binder that created it; after a
            // recycled view is rebound it may be an earlier binder, whose holder field still
            // points at this same holder.
            return CartItemBinder.this;
        }

    }

    private void loadFavorite() {
        // favoriteRemoveCallback updates the icon, favorite flag and toast once the removal
        // finishes.
        holder.favoriteService.removeFromFavorites(holder.item.getItemId(),
                holder.favoriteRemoveCallback);
    }

}
