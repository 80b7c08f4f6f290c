package app.cart.ui;

/** Runs the delayed cart update on the UI thread. */
class UiUpdateRunnable implements Runnable
{
    final DelayedUpdateTask task;

    UiUpdateRunnable(DelayedUpdateTask t)
    {
        task = t;
    }

    @Override
    public void run()
    {
        // Runs on the UI thread and reuses the listener's result callback.
        task.quantityListener.screen.addToCart(task.quantityListener.resultCallback);
    }
}
