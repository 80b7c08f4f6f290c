package com.dramenex.shoppingapp.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The floating button that brings the current list back to its first row. MainActivity shows it
 * on BackToTopVisibilityEvent and posts BackToTopClickedEvent when it is tapped.
 */
public class BackToTopButton extends AppCompatImageView {
    public BackToTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
