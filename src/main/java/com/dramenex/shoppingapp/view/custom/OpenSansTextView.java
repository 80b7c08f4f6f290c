/*
 * Text view that picks its typeface from the first attribute of the OpenSansTextView styleable.
 * The integer read is used as an ordinal of FontStyle, which is mapped to the light, regular or
 * bold typeface from FontHelper. The two-argument constructor goes through the mask constructor
 * with mask 4, so defStyleAttr becomes 0 and attrs is kept.
 */
package com.dramenex.shoppingapp.view.custom;

import com.dramenex.shoppingapp.R;

import app.dialogs.FontHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OpenSansTextView extends AppCompatTextView {
   public OpenSansTextView(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public OpenSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Index 0 defaults to 1, so a missing attribute gives REGULAR; a value of 2 selects BOLD,
      // and a value outside 0–2 would fail when used as an array index.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OpenSansTextView);
      switch(OpenSansTextView.FontStyle.values()[typedArray.getInt(0, 1)]) {
      case LIGHT:
         this.setTypeface(FontHelper.getLightTypeface(context));
         break;
      case REGULAR:
         this.setTypeface(FontHelper.getRegularTypeface(context));
         break;
      case BOLD:
         this.setTypeface(FontHelper.getBoldTypeface(context));
         break;
      default:
         break;
      }

      // Recycling returns the TypedArray to the system pool once the value has been read.
      typedArray.recycle();
   }

   // Fills in defaults: mask bit 2 drops attrs, mask bit 4 resets defStyleAttr to 0
   public OpenSansTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   /**
    * Constant order matters because attribute values are used as ordinals: LIGHT is 0, REGULAR is
    * 1 and BOLD is 2.
    */
   public static enum FontStyle {
      LIGHT,
      REGULAR,
      BOLD;
   }
}
