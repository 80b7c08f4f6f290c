package app.dialogs;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import app.ui.TouchDelegateGroup;
import utils.DimensionUtils;

/**
 * Makes small controls easier to hit: grows their touch areas and scales them with the user's
 * font size.
 */
public final class TouchTargetHelper {
    /** Smallest comfortable touch target, in dp. */
    public static final int DEFAULT_EXPANSION = 48;
    public static final int TOUCH_SIZE_LARGE = 64;
    /** scale: a button grows in height only. */
    public static final int MODE_BUTTON = 0;
    /** scale: an icon grows in both directions. */
    public static final int MODE_ICON = 1;

    private final Context context;

    public TouchTargetHelper(Context context) {
        this.context = context;
    }

    /**
     * Once the view is laid out, its touch area grows around it to at least sizeDp x sizeDp. The
     * parent holds the enlarged areas of all its children in one TouchDelegateGroup.
     */
    public void expandTouchArea(final View view, final int sizeDp) {
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect area = new Rect();
            view.getHitRect(area);
            int size = DimensionUtils.dpToPx(sizeDp, context);
            area.inset(-Math.max(0, size - area.width()) / 2, -Math.max(0, size - area.height()) / 2);
            TouchDelegate current = parent.getTouchDelegate();
            TouchDelegateGroup group = current instanceof TouchDelegateGroup
                    ? (TouchDelegateGroup) current : new TouchDelegateGroup(parent);
            group.addDelegate(new TouchDelegate(area, view));
            parent.setTouchDelegate(group);
        });
    }

    /**
     * Scales the view's fixed size by the system font scale, so it keeps room for larger text.
     */
    public void scale(View view, int mode) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height > 0) {
            params.height = Math.round(params.height * fontScale);
        }
        if (mode == MODE_ICON && params.width > 0) {
            params.width = Math.round(params.width * fontScale);
        }
        view.setLayoutParams(params);
    }
}
