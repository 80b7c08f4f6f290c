package app.cart.ui;

import app.dialogs.AppDialogs;
import app.dialogs.FragmentNavigator;
import app.dialogs.HtmlUtils;
import app.dialogs.ImageLoader;
import app.item.Item;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dramenex.shoppingapp.view.screens.main.BasketFragment;
import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.R;

/**
 * Cart item binder for the shopping basket screen. Manages item display, quantity input,
 * delete actions, and swipe-to-close gesture.
 */
public class BasketItemScreen extends CartItemBinder
{
    /** Whether to hide the details panel. */
    boolean hideFooter;
    /** Callback fired when a cart item quantity changes, for list refresh. */
    BasketFragment.BasketDataChanged dataChangedListener;
    /** Callback fired when cart summary (totals) should be recalculated. */
    BasketFragment.CartSummaryDataChanged cartSummaryListener;

    /**
     * Constructs a basket item screen with the given context, view, item, flags, and change callbacks.
     *
     * @param p_context the activity or fragment context
     * @param p_rootView the inflated item view
     * @param p_item the cart item entity
     * @param p_hideFooter whether to hide the footer panel
     * @param p_dataChangedListener callback when item quantity changes
     * @param p_cartSummaryListener callback when cart summary/totals should update
     */
    public BasketItemScreen(Context p_context, View p_rootView, Item p_item, boolean p_hideFooter,
            BasketFragment.BasketDataChanged p_dataChangedListener,
            BasketFragment.CartSummaryDataChanged p_cartSummaryListener)
    {
        // The base item listener is null; changes are reported through the two basket callbacks
        // instead.
        super(p_context, p_rootView, p_item, null);

        this.hideFooter = p_hideFooter;
        this.dataChangedListener = p_dataChangedListener;
        this.cartSummaryListener = p_cartSummaryListener;
    }

    private void updateFooterVisibility()
    {
        if (this.hideFooter)
        {
            // INVISIBLE keeps the panel's space in the layout, unlike GONE.
            holder.detailsPanel.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.detailsPanel.setVisibility(View.VISIBLE);
        }
    }

    final void reloadCartData()
    {
        // The context must be a MainActivity whose current fragment is a BasketFragment, or the
        // casts throw ClassCastException.
        BasketFragment basketDataFragment = (BasketFragment) new FragmentNavigator((MainActivity) holder.context).getCurrentFragment();
        basketDataFragment.loadCartData();
    }

    @Override
    protected void setListeners(CartItemBinder.ResultCallback callback)
    {
        super.setListeners(callback);

        // Decrease quantity or ask to remove the item
        holder.decrementButton.setOnClickListener(new QuantityClickListener(this, callback));

        // Editor action for quantity input
        holder.quantityInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Either a hardware Enter key or the keyboard's Done action commits the typed
                // quantity.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    try {
                        // Empty or non-numeric text throws here and is handled by the catch below.
                        double quantity = Double.valueOf(holder.quantityInput.getText().toString());
                        // A zero or negative quantity goes through the decrement button so the
                        // removal confirmation is shown. That listener subtracts one step from the
                        // same text, so the result stays at or below zero.
                        if (quantity <= 0)
                        {
                            holder.decrementButton.performClick();
                            return false;
                        }
                    } catch (Exception exception) {
                        // The field text is refreshed before the error dialog, and nothing is
                        // sent.
                        updateQuantityText();
                        AppDialogs.showErrorDialog(holder.context, holder.context.getString(R.string.error_title), holder.context.getString(R.string.invalid_quantity));
                        return true;
                    }

                    onConfirmQuantity(v);
                    return true;
                }
                return false;
            }
        });

        // The swipe area removes the item at once, with no confirmation dialog.
        holder.swipeTouchArea.setOnClickListener(new SwipeCloseClickListener(this));
    }

    public View createView()
    {
        ImageLoader.loadImage(holder.context, holder.productImage, holder.item.getImg());

        updateStockIcon();
        hideFavoriteButton();
        setupClickTarget();
        setupVariants();

        // Listeners are attached only for a new holder, so a recycled view keeps its existing
        // callback.
        if (isNewHolder)
        {
            setListeners(new CartItemBinder.ResultCallback()
            {
                @Override
                public void onResult(Bundle bundle)
                {
                    boolean isOkRes = bundle.getBoolean("IsOk");
                    if (isOkRes)
                    {
                        // Totals are refreshed before the row's prices are rewritten from the
                        // result.
                        cartSummaryListener.onDataChanged();

                        double priceNet = bundle.getDouble("PriceNET");
                        double priceRegular = bundle.getDouble("PriceRegular");

                        holder.priceLabel.setText(holder.context.getString(R.string.currency_symbol) + HtmlUtils.formatPrice(priceNet));
                        holder.oldPriceLabel.setText(holder.context.getString(R.string.currency_symbol) + HtmlUtils.formatPrice(priceRegular));
                        // A regular price above the net price means a discount, so the net price
                        // is recolored and the old price is shown.
                        if (priceRegular > priceNet)
                        {
                            holder.priceLabel.setTextColor(ContextCompat.getColor(holder.context, R.color.warning_text_active));
                            holder.oldPriceLabel.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.priceLabel.setTextColor(ContextCompat.getColor(holder.context, R.color.text_primary));
                            holder.oldPriceLabel.setVisibility(View.GONE);
                        }

                        // The full basket reload runs last, after the row has been updated from
                        // the bundle.
                        reloadCartData();
                    }
                }
            });
        }

        // Applied on every bind so recycled rows match the current flag.
        updateFooterVisibility();

        return holder.rootView;
    }
}
