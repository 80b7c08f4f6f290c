package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardUtils {
    // The soft keyboard is taken as open once it hides more than this share of the window.
    private static final float KEYBOARD_MIN_SHARE = 0.15f;

    private KeyboardUtils() {
    }

    /**
     * Watches the activity's window and tells the listener each time the soft keyboard opens or
     * closes.
     */
    public static KeyboardListenerHandle register(Activity activity, KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView().getRootView();
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int height = root.getHeight();
                boolean visible = height > 0 && height - visibleFrame.bottom > height * KEYBOARD_MIN_SHARE;
                if (visible != wasVisible) {
                    wasVisible = visible;
                    listener.onVisibilityChanged(visible);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return () -> root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
