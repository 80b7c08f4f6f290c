/*
 * Runs on the Timer's background thread once the delay ends and posts the cart update to the
 * activity's UI thread through UiUpdateRunnable.
 */
package app.cart.ui;

import android.app.Activity;

import java.util.TimerTask;

/** Delayed cart sync timer task for quantity changes. */
class DelayedUpdateTask extends TimerTask
{
    final QuantityClickListener quantityListener;

    DelayedUpdateTask(QuantityClickListener listener)
    {
        quantityListener = listener;
    }

    @Override
    public void run()
    {
        ((Activity) quantityListener.screen.holder.context).runOnUiThread(new UiUpdateRunnable(this));
    }
}
