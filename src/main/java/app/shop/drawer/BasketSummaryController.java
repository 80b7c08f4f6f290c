/*
 * Drives the basket preview drop-down in the main activity. After the base constructor binds the
 * shared drop-down views, setUp looks up the preview views, wires the basket toggle, applies fonts
 * and configured label texts, and enlarges the summary's touch area. Tapping the toggle opens the
 * preview and fetches the cart from CartManager while a loading overlay is shown. It then writes
 * the prices into the value views and builds a spoken summary, and tapping again closes the
 * preview. The toggle's accessibility text and the current fragment's accessibility follow the
 * open or closed state.
 */
package app.shop.drawer;

import analytics.Analytics;
import analytics.ItemScreenEvent;

import app.customer.AppConfig;
import app.customer.CartManager;
import app.dialogs.FontHelper;
import app.dialogs.FragmentNavigator;
import app.dialogs.HtmlUtils;
import app.dialogs.TouchTargetHelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.ClickableTextView;
import com.dramenex.shoppingapp.view.screens.main.BasketFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;

import java.util.LinkedList;
import java.util.List;

import app.cart.Cart;

public class BasketSummaryController extends BaseDropDownController {
    View summaryContainer, summaryDescriptionView;
    ClickableTextView basketButton;
    TextView itemCountLabel, deliveryLabel, totalLabel, itemCountValue, deliveryValue, totalValue;

    /**
     * Holds the latest cart delivered by fetchCart. It is null until the first fetch completes,
     * and updateSummaryTexts does nothing while it is null.
     */
    Cart basketSummary;
    View basketToggleView;

    public BasketSummaryController(MainActivity activity) {
        // Preview views are not looked up here. setUp must be called before any other method,
        // since each of them reads fields that findViews assigns.
        super(activity);
    }

    private void applyTypefacesAndTexts() {
        AppConfig appConfig = AppConfig.getInstance();
        this.basketButton.setTypeface(FontHelper.getBoldTypeface(this.activity));
        // Each label keeps its layout text unless the configuration holds a value for its key. The
        // value views get only a typeface, because updateSummaryTexts fills their text.
        if (appConfig.hasUrl("R_CART_05"))
            this.basketButton.setText(appConfig.getValue("R_CART_05"));

        this.itemCountLabel.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_CART_02"))
            this.itemCountLabel.setText(appConfig.getValue("R_CART_02"));

        this.itemCountValue.setTypeface(FontHelper.getBoldTypeface(this.activity));

        this.deliveryLabel.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_CART_03"))
            this.deliveryLabel.setText(appConfig.getValue("R_CART_03"));

        this.deliveryValue.setTypeface(FontHelper.getRegularTypeface(this.activity));

        this.totalLabel.setTypeface(FontHelper.getRegularTypeface(this.activity));
        if (appConfig.hasUrl("R_CART_04"))
            this.totalLabel.setText(appConfig.getValue("R_CART_04"));

        this.totalValue.setTypeface(FontHelper.getRegularTypeface(this.activity));
    }

    private void setupClickListeners() {
        this.basketButton.setOnClickListener(v -> new FragmentNavigator(BasketSummaryController.this.activity).navigateTo(BasketFragment.class, null, true));
        // The initial accessibility text comes from the current count. Zero uses the empty-basket
        // string. Otherwise the full-basket string, the count and the items string are joined with
        // no separator, so 3 items gives full_basket + "3" + items.
        if (CartManager.getInstance().getCount() == 0)
            this.basketToggleView.setContentDescription(this.activity.getString(R.string.empty_basket));
        else
            this.basketToggleView.setContentDescription(this.activity.getString(R.string.full_basket) + CartManager.getInstance().getCount() + this.activity.getString(R.string.items));
        this.activity.findViewById(R.id.basket_container).setOnClickListener(v -> {
            // The tap is logged with the current fragment's class name and a fixed label before
            // any other check. A tap while the basket screen is shown is therefore logged but
            // changes nothing else.
            Analytics.logEvent(new ItemScreenEvent(new FragmentNavigator(BasketSummaryController.this.activity).getCurrentFragment().getClass().getSimpleName(), "עגלה"));
            if (new FragmentNavigator(BasketSummaryController.this.activity).getCurrentFragment() instanceof BasketFragment)
                return;
            if (BasketSummaryController.this.summaryContainer.getVisibility() == View.GONE) {
                Analytics.trackScreenView(BasketSummaryController.this.activity.getString(R.string.cart_preview_screen_view));
                // Other drop-downs are hidden first, and then the preview is shown with the enter
                // animation.
                BasketSummaryController.this.activity.hideAllDropDowns();
                BasketSummaryController.this.summaryContainer.setVisibility(View.VISIBLE);
                BasketSummaryController.this.summaryContainer.startAnimation(BasketSummaryController.this.enterAnimation);
                // The overlay covers the preview while the cart loads, and the fetch callback
                // hides it again.
                BasketSummaryController.this.setOverlayVisible(true);
                CartManager.getInstance().fetchCart(cart -> {
                    BasketSummaryController.this.setOverlayVisible(false);
                    BasketSummaryController.this.basketSummary = cart;
                    BasketSummaryController.this.updateSummaryTexts();
                    // The preview may have been closed before the fetch returned, so accessibility
                    // is switched to the open state only if the preview is still visible.
                    if (BasketSummaryController.this.summaryContainer.getVisibility() == View.VISIBLE)
                        BasketSummaryController.this.updateBasketAccessibility(true);
                });
            } else {
                // Closing plays the exit animation and hides the preview. It then returns the
                // toggle description and the current fragment to their closed-state accessibility.
                BasketSummaryController.this.summaryContainer.startAnimation(BasketSummaryController.this.exitAnimation);
                BasketSummaryController.this.summaryContainer.setVisibility(View.GONE);
                BasketSummaryController.this.updateBasketAccessibility(false);
            }
        });

    }

    private void findViews() {
        this.summaryContainer = this.activity.findViewById(R.id.basket_summary_container);
        this.summaryDescriptionView = this.activity.findViewById(R.id.summary_description);
        this.basketButton = this.activity.findViewById(R.id.basket_button);

        // These six views and the overlay below are searched only inside the preview container.
        // The overlay lookup sets the overlayView field that the base class shows and hides.
        this.itemCountLabel = this.summaryContainer.findViewById(R.id.item_count_label);
        this.deliveryLabel = this.summaryContainer.findViewById(R.id.delivery_label);
        this.totalLabel = this.summaryContainer.findViewById(R.id.total_label);

        this.itemCountValue = this.summaryContainer.findViewById(R.id.item_count_value);
        this.deliveryValue = this.summaryContainer.findViewById(R.id.delivery_value);
        this.totalValue = this.summaryContainer.findViewById(R.id.total_value);

        this.overlayView = this.summaryContainer.findViewById(R.id.transparent_overlay);
        // This is the same view whose click listener toggles the preview, and its content
        // description announces the item count.
        this.basketToggleView = this.activity.findViewById(R.id.basket_container);
    }

    private void updateSummaryTexts() {
        if (this.basketSummary != null) {
            // Labels are read back from the views, so any texts set from the configuration in
            // applyTypefacesAndTexts are the ones spoken.
            String itemCountLabel = this.itemCountLabel.getText().toString();
            // The item line shows the subtotal: subtotal 100 gives "₪"
            // followed by the formatted 100. The total line uses getTotal separately.
            String itemCountValue = "₪" + HtmlUtils.formatPrice(
                    this.basketSummary.getSubtotal());
            String deliveryLabel = this.deliveryLabel.getText().toString();
            String deliveryValue = "₪" + HtmlUtils.formatPrice(this.basketSummary.getDeliveryFee());
            String totalLabel = this.totalLabel.getText().toString();
            String totalValue = "₪" + HtmlUtils.formatPrice(this.basketSummary.getTotal());

            List<String> descriptionParts = new LinkedList<>();
            descriptionParts.add(itemCountLabel);
            descriptionParts.add(itemCountValue);
            descriptionParts.add(deliveryLabel);
            descriptionParts.add(deliveryValue);
            descriptionParts.add(totalLabel);
            descriptionParts.add(totalValue);

            // The six parts are joined with single spaces into one spoken summary, giving label
            // then value for items, delivery and total. The result is set on the description view
            // rather than on each row.
            String description = TextUtils.join(" ", descriptionParts);
            this.summaryDescriptionView.setContentDescription(description);

            this.itemCountValue.setText(itemCountValue);
            this.deliveryValue.setText(deliveryValue);
            this.totalValue.setText(totalValue);
        }
    }

    private void showHint() {
        TouchTargetHelper touchTargetHelper = new TouchTargetHelper(activity);
        // Only the spoken summary view's touch area is expanded, and it uses the helper's default
        // amount.
        touchTargetHelper.expandTouchArea(this.summaryDescriptionView, TouchTargetHelper.DEFAULT_EXPANSION);
    }

    private void updateBasketAccessibility(boolean isOpened) {
        if (isOpened) {
            // While the preview is open, the activity's fragment is made unreachable to
            // accessibility. The toggle's text gets the close string appended after the count.
            activity.makeFragmentUnaccessible();
            String text = activity.getString(R.string.full_basket) +
                    CartManager.getInstance().getCount() + activity.getString(R.string.items);
            text += activity.getString(R.string.close);
            basketToggleView.setContentDescription(text);
        } else {
            if (CartManager.getInstance().getCount() == 0)
                basketToggleView.setContentDescription(activity.getString(R.string.empty_basket));
            else
                basketToggleView.setContentDescription(activity.getString(R.string.full_basket)
                        + CartManager.getInstance().getCount() + activity.getString(R.string.items));

            // When the preview closes, the current fragment's view, if there is a fragment, is
            // marked important for accessibility again.
            Fragment fragment = new FragmentNavigator(activity).getCurrentFragment();
            if (fragment != null)
                fragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void setUp() {
        // findViews must run first, because the other three steps use the views it assigns.
        findViews();
        setupClickListeners();
        applyTypefacesAndTexts();
        showHint();
    }
}
