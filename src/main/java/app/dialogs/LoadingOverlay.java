package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading indicator of a screen: a layer over the whole activity content with a spinner, which
 * also takes the touches while it shows. There is one per activity; a context that is not an
 * activity has no window to show it on, so it shows nothing. The overlay holds its activity and
 * layer weakly, so the map's weak keys let a finished activity go.
 */
public final class LoadingOverlay {

    private static final Map<Activity, LoadingOverlay> overlays = new WeakHashMap<>();

    private final WeakReference<Activity> activityReference;
    private WeakReference<View> overlayViewReference = new WeakReference<>(null);

    private LoadingOverlay(Activity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    public static synchronized LoadingOverlay getInstance(Context context) {
        Activity activity = findActivity(context);
        LoadingOverlay overlay = overlays.get(activity);
        if (overlay == null) {
            overlay = new LoadingOverlay(activity);
            if (activity != null) {
                overlays.put(activity, overlay);
            }
        }
        return overlay;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setVisible(boolean visible) {
        Activity activity = activityReference.get();
        View overlayView = overlayViewReference.get();
        if (activity == null) {
            return;
        }
        if (visible && overlayView == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            FrameLayout layer = new FrameLayout(activity);
            layer.setBackgroundColor(Color.argb(64, 0, 0, 0));
            layer.setClickable(true);
            layer.setFocusable(true);
            ProgressBar spinner = new ProgressBar(activity);
            layer.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            overlayView = layer;
            overlayViewReference = new WeakReference<>(layer);
        }
        if (overlayView != null) {
            overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                overlayView.bringToFront();
            }
        }
    }
}
