package com.dramenex.shoppingapp.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A row of the personal area (addresses, credit cards, password ...) holding its label; tapping it
 * opens that screen.
 */
public class ProfileOption extends RelativeLayout {
    public ProfileOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
