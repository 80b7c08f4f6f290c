package app.threading;

import org.greenrobot.eventbus.Logger;

/**
 * Holds two shared components; the single instance exists only when an Android main looper is present.
 */
public abstract class MainThreadSupport {

    public final Logger eventBus;
    public final org.greenrobot.eventbus.MainThreadSupport threadFactory;

    public MainThreadSupport(Logger eventBus, org.greenrobot.eventbus.MainThreadSupport threadFactory) {
        this.eventBus = eventBus;
        this.threadFactory = threadFactory;
    }

    /**
     * Resolved once, when the class loads. It is null when there is no Android main looper.
     */
    private static final MainThreadSupport instance;

    static {
        instance = AndroidDetector.hasMainLooper() ?
                AndroidDetector.createInstance() : null;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    /**
     * May return null; check isAvailable first.
     */
    public static MainThreadSupport getInstance() {
        return instance;
    }
}
