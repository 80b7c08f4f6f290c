/*
 * A check box whose button tint can come from theme colors. The constructor applies a Material
 * theme overlay to the context, reads an explicit tint and a use-theme-colors flag from the styled
 * attributes, and applies the tint when present. When the flag is on and no tint was set,
 * attaching to a window builds a four-state tint list from the accent, surface and on-surface
 * colors and applies it. That list is built once and cached for later calls.
 */
package app.ui.tint;

import ids.AttrIds;
import ids.StyleIds;
import app.ui.attrs.StyleableIds;

import theme.ThemeColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialThemeTextView extends AppCompatCheckBox {
    private static final int defaultStyleRes = StyleIds.themedButton;
    /**
     * There is one entry per enabled/checked combination. ColorStateList picks the first entry
     * whose states all match, so all four cases are reachable and the entry at index i pairs with
     * colors[i].
     */
    private static final int[][] checkedStateList = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    private ColorStateList themeColorsTintList;
    private boolean useMaterialThemeColors;

    public MaterialThemeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.themedButtonStyle);
    }

    public MaterialThemeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The overlay must wrap the context before super runs, so the theme read below through
        // getContext is the overlaid one.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
        Context themedContext = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, StyleableIds.themedButton, defStyleAttr, defaultStyleRes);
        if (attributes.hasValue(StyleableIds.themedButtonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, StyleableIds.themedButtonTint));
        }
        // The flag defaults to false when unset. If an explicit tint was set just above,
        // onAttachedToWindow leaves that tint in place even when the flag is true.
        this.useMaterialThemeColors = attributes.getBoolean(StyleableIds.themedButtonUseMaterialThemeColors, false);
        attributes.recycle();
    }

    // Tint colors for each enabled/checked combination, blended over the surface color.
    private ColorStateList getMaterialThemeColorsTintList() {
        // Colors are resolved on the first call only, so later theme changes do not update the
        // cached list.
        if (this.themeColorsTintList == null) {
            int[][] states = checkedStateList;
            int[] colors = new int[states.length];
            int accent = ThemeColors.resolveViewAttr(this, AttrIds.accentColor);
            int surface = ThemeColors.resolveViewAttr(this, AttrIds.surfaceColor);
            int onSurface = ThemeColors.resolveViewAttr(this, AttrIds.onSurfaceColor);
            // Checked and enabled shows the accent at full alpha. Unchecked and enabled shows
            // on-surface at 0.54, and both disabled states show on-surface at 0.38.
            colors[0] = ThemeColors.blendWithAlpha(surface, accent, 1.0f);
            colors[1] = ThemeColors.blendWithAlpha(surface, onSurface, 0.54f);
            colors[2] = ThemeColors.blendWithAlpha(surface, onSurface, 0.38f);
            colors[3] = ThemeColors.blendWithAlpha(surface, onSurface, 0.38f);
            this.themeColorsTintList = new ColorStateList(states, colors);
        }
        return this.themeColorsTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is reapplied on attach only while no button tint is set.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off clears the button tint entirely, including a tint set from the
            // tint attribute.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
