/*
 * Gives EventBus main-thread delivery: posters hand events to a HandlerPoster bound to the main
 * looper.
 */
package app.threading;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

import android.os.Looper;

public class MainLooperFactory implements MainThreadSupport {
    @Override
    public Poster createPoster(EventBus subscription) {
        return new HandlerPoster(subscription, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        // myLooper is null on a thread without a looper, so such a thread never counts as the main
        // thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
