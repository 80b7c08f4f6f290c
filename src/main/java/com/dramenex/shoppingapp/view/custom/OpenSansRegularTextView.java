/*
 * Text view that sets FontHelper's regular typeface once at construction, using the context it was
 * created with.
 */
package com.dramenex.shoppingapp.view.custom;

import app.dialogs.FontHelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OpenSansRegularTextView extends AppCompatTextView {
    public OpenSansRegularTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyRegularFont(context);
    }

    private void applyRegularFont(Context context) {
        setTypeface(FontHelper.getRegularTypeface(context));
    }
}
