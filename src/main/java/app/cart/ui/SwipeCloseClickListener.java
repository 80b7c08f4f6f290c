package app.cart.ui;

import app.customer.CartManager;
import app.dialogs.AppDialogs;

import android.view.View;

import com.dramenex.shoppingapp.view.screens.main.MainActivity;
import com.dramenex.shoppingapp.view.swipereveallayout.SwipeRevealLayout;

/**
 * OnClickListener that closes the swipe layout and removes the item from the cart.
 */
class SwipeCloseClickListener implements View.OnClickListener
{
    final BasketItemScreen screen;
    SwipeCloseClickListener(BasketItemScreen screen)
    {
        this.screen = screen;
    }

    /**
     * Handle the click event to close the swipe layout and remove the item from the cart.
     *
     * @param v The view that was clicked
     */
    @Override
    public void onClick(View v)
    {
        ((SwipeRevealLayout)screen.holder.rootView).close(true);

        // The root view must be a SwipeRevealLayout for the close call above.
        AppDialogs.setLoading(screen.holder.context, true);

        // Quantity 0.0 removes the item directly, unlike the decrement path, which asks first.
        CartManager.getInstance().syncCart(screen.holder.item, 0.0, true, (result, itemsAmount, orderTotal, orderTotalFormatted, message) ->
        {
            // On a failed result the row and the counts are left unchanged.
            if (result)
            {
                // A base price of 0 is the same removed marker that ClearCartCallback sets.
                this.screen.holder.item.setBasePrice(0.0D);

                screen.dataChangedListener.onDataChanged(screen.holder.item.getItemId());
                screen.cartSummaryListener.onDataChanged();

                // The context must be a MainActivity; the cart count comes from the sync result.
                MainActivity mainActivity = (MainActivity) this.screen.holder.context;
                mainActivity.setItemsInCart(itemsAmount);

                this.screen.reloadCartData();
            }
        });
    }
}
