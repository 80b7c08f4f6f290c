package theme;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

/** Color helpers that resolve theme attributes and blend colors. */
public abstract class ThemeColors 
{
    /** Resolve a theme attribute to its data, or return the default when it is missing. */
    public static int resolveAttrData(Context context, int attrRes, int defaultColor)
    {
        // A null result means the attribute could not be resolved, so the default is returned
        // instead of reading tv.data.
        TypedValue tv = MaterialAttributes.resolve(context, attrRes);
        return (tv != null) ? tv.data : defaultColor;
    }
    
    /** Resolve a theme attribute; the string names what is resolved. */
    public static int resolveAttrByName(Context context, int resId, String attrName)
    {
        return MaterialAttributes.resolveOrThrow(context, resId, attrName);
    }
    
    /** Resolve a view attribute color. */
    public static int resolveViewAttr(View view, int attrRes) 
    {
        return MaterialAttributes.resolveOrThrow(view, attrRes);
    }
    
    /** Resolve a view attribute or return the default. */
    public static int resolveViewAttrOrDefault(View view, int attrRes, int defaultColor) {
        return resolveAttrData(view.getContext(), attrRes, defaultColor);
    }
    
    /** Overlay a color on a background color. */
    public static int overlayColor(int background, int overlay) 
    {
        // The overlay goes first and the background second, so the overlay is drawn on top.
        return ColorUtils.compositeColors(overlay, background);
    } 
    
    /** Blend a color scaled by alpha over another color. */
    public static int blendWithAlpha(int color, int alphaColor, float alpha)
    {
        // Only alphaColor's alpha is scaled; for example, alpha 255 with factor 0.5 gives
        // Math.round(127.5) = 128 before it is overlaid on color.
        return overlayColor(color, ColorUtils.setAlphaComponent(alphaColor, Math.round(Color.alpha(alphaColor) * alpha)));
    }
    
    /** Blend two theme colors. */
    public static int blendViewColors(View view, int attr1, int attr2, float alpha)
    {
        // The attr2 color is faded by alpha and drawn over the attr1 color.
        return blendWithAlpha(resolveViewAttr(view, attr1), resolveViewAttr(view, attr2), alpha);
    }
}
