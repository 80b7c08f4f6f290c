package ids;

import com.dramenex.shoppingapp.R;

/**
 * Theme attributes that app.ui.tint.MaterialThemeTextView reads.
 */
public final class AttrIds {
    /** The default style of a checkable button. */
    public static final int themedButtonStyle = R.attr.checkboxStyle;
    public static final int accentColor = R.attr.colorControlActivated;
    public static final int surfaceColor = R.attr.colorSurface;
    public static final int onSurfaceColor = R.attr.colorOnSurface;

    private AttrIds() {
    }
}
