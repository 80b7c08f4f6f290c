package keyboard;

/**
 * Returned by KeyboardUtils.register; unregister stops the listener's calls.
 */
public interface KeyboardListenerHandle {
    void unregister();
}
