package app.cart.ui;

import app.customer.AppConfig;
import app.dialogs.AppDialogs;

import android.view.View;
import com.dramenex.shoppingapp.R;

/** Decreases quantity: syncs changes or prompts to remove the item from the cart. */
class QuantityClickListener implements View.OnClickListener
{
    final BasketItemScreen screen;
    final CartItemBinder.ResultCallback resultCallback;

    QuantityClickListener(BasketItemScreen screen, CartItemBinder.ResultCallback resultCallback)
    {
        this.screen = screen;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(View v)
    {
        // Decrease quantity
        double stepSize = screen.getStepSize();
        // A non-numeric field throws here. For example, text 3 with step 0.5 gives 2.5.
        double newQuantity = Double.valueOf(screen.holder.quantityInput.getText().toString()) - stepSize;

        // At zero or below nothing is sent until the user confirms removal.
        if (newQuantity <= 0)
        {
            // Deleting item from cart - show confirmation dialog
            String title = screen.holder.context.getString(R.string.remove_item_title);
            // A configured R_POPUP_DELETE_01 string replaces the built-in title.
            if (AppConfig.getInstance().hasValue("R_POPUP_DELETE_01"))
            {
                title = AppConfig.getInstance().getValue("R_POPUP_DELETE_01");
            }

            AppDialogs.showOptionDialogWithCancel(
                screen.holder.context,
                title,
                screen.getTitleLabel(),
                screen.holder.item.getManufacturerName(),
                new ConfirmListener(this));
        }
        else
        {
            // Updating cart quantity
            screen.changeQuantity(false);

            // Send the update to the cart after a short delay
            DelayedUpdateTask task = new DelayedUpdateTask(this);
            // Tasks are not cancelled here, so each click sends its own update 300 ms later.
            screen.holder.timer.schedule(task, 300);
        }
    }
}
