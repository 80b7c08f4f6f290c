/*
 * Builds a text bubble from a Builder's settings and later shows it as a drop-down PopupWindow
 * under an anchor view. build hands the Builder to the private constructor, which creates the
 * TextView and window. show places the window and, when an animation was set, starts an endless
 * up-and-down float. The float animator is the only state set after construction, and dismissing
 * the window cancels it before the caller's listener runs.
 */
package tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small text bubble shown next to an anchor view, built with PopupTip.Builder.
 */
public class PopupTip {

    public enum Position {
        BOTTOM
    }

    private final Builder builder;
    private final PopupWindow popupWindow;
    private ObjectAnimator floating;

    private PopupTip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        // The style gives the bubble's background and text look.
        TextView textView = new TextView(context, null, 0, builder.style);
        // Converts eight density-independent pixels to pixels, truncated: at density 2.0 this
        // gives 16. The same value is reused as the elevation when shadow is on, and with shadow
        // off the elevation is 0.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(builder.text);
        if (builder.typeface != null) {
            textView.setTypeface(builder.typeface);
        }
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setElevation(builder.shadow ? padding : 0);
        // A cancelable tip closes on a tap on it or outside it.
        popupWindow.setOutsideTouchable(builder.cancelable);
        popupWindow.setFocusable(builder.cancelable);
        if (builder.cancelable) {
            textView.setOnClickListener(v -> popupWindow.dismiss());
        }
        // Runs on every dismissal, whether by a tap, an outside touch or a dismiss call. The
        // infinitely repeating animator has to be cancelled here, or it would keep running on the
        // closed view. The caller's listener is called after that.
        popupWindow.setOnDismissListener(() -> {
            if (floating != null) {
                floating.cancel();
            }
            if (builder.listener != null) {
                builder.listener.onDismiss();
            }
        });
    }

    /**
     * Shows the tip below the anchor given to the builder (or below parent when none was given).
     * With fitToScreen the tip is kept inside the screen.
     */
    public void show(View parent, Position position, boolean fitToScreen) {
        View anchor = builder.anchor != null ? builder.anchor : parent;
        popupWindow.setClippingEnabled(fitToScreen);
        // The offsets shift the window from its drop-down position under the anchor's bottom-left
        // corner.
        popupWindow.showAsDropDown(anchor, builder.xOffset, builder.yOffset);
        if (builder.animation != null) {
            View content = popupWindow.getContentView();
            // Moves between 0 and distance pixels on the Y axis, and REVERSE with INFINITE repeats
            // makes the bubble bob. The default TipAnimation(8, 400) moves it 8 px down in 400 ms
            // and back in 400 ms until it is dismissed.
            floating = ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, 0, builder.animation.distance);
            floating.setDuration(builder.animation.duration);
            floating.setRepeatCount(ValueAnimator.INFINITE);
            floating.setRepeatMode(ValueAnimator.REVERSE);
            floating.start();
        }
    }

    /**
     * Options left unset keep Java defaults: no anchor, zero offsets, style 0 (no style resource),
     * no typeface override, not cancelable, no listener, no animation and no shadow.
     */
    public static class Builder {
        private final Context context;
        private View anchor;
        private int xOffset;
        private int yOffset;
        private String text;
        private int style;
        private Typeface typeface;
        private boolean cancelable;
        private PopupWindow.OnDismissListener listener;
        private TipAnimation animation;
        private boolean shadow;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * follow is accepted for the tip to track a moving anchor; a shown tip stays where it
         * opened.
         */
        public Builder setAnchor(View anchor, int xOffset, int yOffset, boolean follow) {
            this.anchor = anchor;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(PopupWindow.OnDismissListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAnimation(TipAnimation animation) {
            this.animation = animation;
            return this;
        }

        public Builder setShadow(boolean shadow) {
            this.shadow = shadow;
            return this;
        }

        public PopupTip build() {
            return new PopupTip(this);
        }
    }
}
