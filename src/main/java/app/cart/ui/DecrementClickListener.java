package app.cart.ui;

import android.view.View;

/**
 * Decrements quantity on tap and syncs the cart after a short delay.
 */
class DecrementClickListener implements View.OnClickListener {
    final CartItemBinder.ViewHolder holder;

    DecrementClickListener(CartItemBinder.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Initial decrement
        holder.getBinder().changeQuantity(false);

        // Sync the cart after a short delay
        holder.getBinder().holder.decrementTask = new DecrementRepeatTask(this);
        // changeQuantity replaced the timer and dropped any pending task, so taps less than 300 ms
        // apart end in one sync.
        holder.getBinder().holder.timer.schedule(holder.getBinder().holder.decrementTask, 300);
    }
}
