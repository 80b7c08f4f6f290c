/*
 * Clickable text view with the same press tint as the clickable layout: its background is darkened
 * on DOWN and cleared on UP or CANCEL. The effect can be switched off with
 * setShowOnClickAnimation, in which case touches are still consumed and no tint is applied.
 */
package com.dramenex.shoppingapp.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class ClickableTextView extends AppCompatTextView {
    /**
     * When false, onTouchEvent skips all tinting but still returns true.
     */
    private boolean showOnClickAnimation = true;

    public ClickableTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The superclass runs first so click handling works whether or not the tint is enabled.
        super.onTouchEvent(motionEvent);
        if (!this.showOnClickAnimation) {
            return true;
        }
        // Makes sure a background drawable exists for the colour filter to act on.
        if (getBackground() == null) {
            setBackgroundColor(0);
        }
        // 0 is DOWN, 1 is UP and 3 is CANCEL; other actions keep the current tint.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 3) {
                    getBackground().clearColorFilter();
                    invalidate();
                }
            } else {
                getBackground().clearColorFilter();
                invalidate();
            }
        } else {
            // Grey 217 with MULTIPLY darkens each channel to about 85% while the view is pressed.
            getBackground().setColorFilter(Color.rgb(217, 217, 217), PorterDuff.Mode.MULTIPLY);
            invalidate();
        }
        return true;
    }

    public void setShowOnClickAnimation(boolean showOnClickAnimation) {
        this.showOnClickAnimation = showOnClickAnimation;
    }
}
