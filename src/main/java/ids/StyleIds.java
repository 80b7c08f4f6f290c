package ids;

import com.dramenex.shoppingapp.R;

/**
 * Styles that app.ui.tint.MaterialThemeTextView falls back to.
 */
public final class StyleIds {
    public static final int themedButton = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    private StyleIds() {
    }
}
