/*
 * Handles the cart reply after a confirmed removal. On success it zeroes the item's base price,
 * notifies the list and summary listeners, sets the cart count on the main activity and reloads
 * basket data, reaching the screen through ConfirmListener, QuantityClickListener and
 * BasketItemScreen.
 */
package app.cart.ui;

import android.os.Bundle;

import com.dramenex.shoppingapp.view.screens.main.MainActivity;

/** Handles the result of removing the item from the cart after the user confirmed it. */
class ClearCartCallback implements CartItemBinder.ResultCallback
{
    final ConfirmListener confirmListener;

    ClearCartCallback(ConfirmListener listener)
    {
        confirmListener = listener;
    }

    @Override
    public void onResult(Bundle bundle)
    {
        boolean isOkRes = bundle.getBoolean("IsOk");
        if (isOkRes)
        {
            confirmListener.quantityListener.screen.holder.item.setBasePrice(0.0D);
            confirmListener.quantityListener.screen.dataChangedListener.onDataChanged(confirmListener.quantityListener.screen.holder.item.getItemId());
            confirmListener.quantityListener.screen.cartSummaryListener.onDataChanged();

            int itemsAmount = bundle.getInt("ItemsAmount");
            // The holder context must be a MainActivity, or this cast throws ClassCastException.
            MainActivity mainActivity = (MainActivity) confirmListener.quantityListener.screen.holder.context;
            mainActivity.setItemsInCart(itemsAmount);

            confirmListener.quantityListener.screen.reloadCartData();
        }
    }
}
