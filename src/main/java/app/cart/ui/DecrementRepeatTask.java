/*
 * Deferred sync that DecrementClickListener schedules 300 ms after a minus tap; Timer runs it off
 * the main thread, so it posts addToCart to the UI thread.
 */
package app.cart.ui;

import android.app.Activity;

import java.util.TimerTask;

class DecrementRepeatTask extends TimerTask {
    final DecrementClickListener listener;

    DecrementRepeatTask(DecrementClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ((Activity) listener.holder.getBinder().holder.context).runOnUiThread(() -> {
            listener.holder.getBinder().addToCart(listener.holder.getBinder().holder.resultListener);
        });
    }
}
