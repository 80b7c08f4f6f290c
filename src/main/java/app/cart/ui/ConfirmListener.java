/*
 * Reacts to the answer of the remove-item dialog for a basket row.
 */
package app.cart.ui;

import app.dialogs.AppDialogs;

/** Confirms or cancels the removal of an item from the cart. */
class ConfirmListener implements AppDialogs.BooleanConfirmListener
{
    final QuantityClickListener quantityListener;

    ConfirmListener(QuantityClickListener listener)
    {
        quantityListener = listener;
    }

    @Override
    public void onConfirm(boolean confirmed)
    {
        if (confirmed)
        {
            // Confirming writes 0 into the quantity field before addToCart, whose reply goes to
            // ClearCartCallback.
            quantityListener.screen.holder.quantityInput.setText("0");
            quantityListener.screen.addToCart(new ClearCartCallback(this));
        }
        else
        {
            // Cancelling sets the item's base price back to one step size and redraws the quantity
            // text.
            quantityListener.screen.holder.item.setBasePrice(quantityListener.screen.getStepSize());
            quantityListener.screen.updateQuantityText();
        }
    }
}
