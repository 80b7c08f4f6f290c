package app.cart.ui;

import android.view.View;

/**
 * Increments quantity on tap and syncs the cart after a short delay.
 */
class IncrementClickListener implements View.OnClickListener {
    final CartItemBinder.ViewHolder holder;

    IncrementClickListener(CartItemBinder.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Initial increment
        holder.getBinder().changeQuantity(true);

        // Sync the cart after a short delay
        holder.getBinder().holder.incrementTask = new IncrementRepeatTask(this);
        // changeQuantity replaced the timer and dropped any pending task, so taps less than 300 ms
        // apart end in one sync.
        holder.getBinder().holder.timer.schedule(holder.getBinder().holder.incrementTask, 300);
    }
}
