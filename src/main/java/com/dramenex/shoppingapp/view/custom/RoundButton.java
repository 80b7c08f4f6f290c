package com.dramenex.shoppingapp.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A button made of a container and the label and icon views the layout puts inside it. A press
 * darkens its background, like ClickableTextView, unless the animation is turned off.
 */
public class RoundButton extends RelativeLayout {
    private boolean showOnClickAnimation = true;

    public RoundButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        if (!this.showOnClickAnimation) {
            return true;
        }
        if (getBackground() == null) {
            setBackgroundColor(0);
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getBackground().setColorFilter(Color.rgb(217, 217, 217), PorterDuff.Mode.MULTIPLY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getBackground().clearColorFilter();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public void setShowOnClickAnimation(boolean showOnClickAnimation) {
        this.showOnClickAnimation = showOnClickAnimation;
    }
}
