/*
 * Text view that sets FontHelper's bold typeface once at construction, replacing any typeface set
 * from XML.
 */
package com.dramenex.shoppingapp.view.custom;

import app.dialogs.FontHelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BoldTextView extends AppCompatTextView {
    public BoldTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyBoldFont();
    }

    private void applyBoldFont() {
        setTypeface(FontHelper.getBoldTypeface(getContext()));
    }
}
