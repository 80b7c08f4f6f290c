package app.threading;

import P2.f_2;
import P2.g_2;

/**
 * Holds two shared components; the single instance exists only when an Android main looper is present.
 */
public abstract class MainThreadSupport {

    public final f_2 eventBus;
    public final g_2 threadFactory;

    public MainThreadSupport(f_2 eventBus, g_2 threadFactory) {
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
