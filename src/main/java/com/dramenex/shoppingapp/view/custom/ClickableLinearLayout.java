/*
 * Linear layout that darkens its background while pressed and restores it on release or cancel,
 * consuming every touch event it receives.
 */
package com.dramenex.shoppingapp.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ClickableLinearLayout extends LinearLayout {
    public ClickableLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        // Gives the view a transparent background when it has none, so there is always a drawable
        // for the colour filter below.
        if (getBackground() == null) {
            setBackgroundColor(0);
        }
        // Action 0 is DOWN, 1 is UP and 3 is CANCEL; other actions, such as MOVE, leave the
        // current tint in place.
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
            // Multiplying by grey 217 scales each colour channel to about 85% (217/255), which
            // darkens the background while it is pressed.
            getBackground().setColorFilter(Color.rgb(217, 217, 217), PorterDuff.Mode.MULTIPLY);
            invalidate();
        }
        // Returning true consumes every event, so a parent never receives touches that start on
        // this layout.
        return true;
    }
}
