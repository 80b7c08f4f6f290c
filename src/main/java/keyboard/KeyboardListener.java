/*
 * Receives the soft keyboard's new state from KeyboardUtils, only on changes.
 */
package keyboard;

public interface KeyboardListener {
    void onVisibilityChanged(boolean visible);
}
