/*
 * Auto-complete field that offers its whole suggestion list even when the input is empty.
 * enoughToFilter always returns true, and every focus change runs a filter pass on an empty
 * string. The threshold is stored here and clamped to zero or more, but enoughToFilter does not
 * consult it.
 */
package com.dramenex.shoppingapp.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class AutoCompleteEditText extends AppCompatAutoCompleteTextView {
    private int threshold;

    public AutoCompleteEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public int getThreshold() {
        return this.threshold;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Filter with empty text so every suggestion is offered
        super.performFiltering("", KeyEvent.KEYCODE_DEL);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void performFiltering(CharSequence charSequence, int keyCode) {
        super.performFiltering(charSequence, keyCode);
    }

    @Override
    public void setThreshold(int threshold) {
        // A negative value is clamped, so setThreshold(-3) stores 0.
        if (threshold < 0) {
            threshold = 0;
        }
        this.threshold = threshold;
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
    }
}
