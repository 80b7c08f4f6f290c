package app.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dramenex.shoppingapp.R;

/**
 * The app's typefaces, loaded once from res/font and shared by every screen.
 */
public final class FontHelper {
    private static Typeface regular;
    private static Typeface bold;
    private static Typeface light;
    private static Typeface medium;
    private static Typeface number;

    private FontHelper() {
    }

    public static Typeface getRegularTypeface(Context context) {
        if (regular == null) {
            regular = ResourcesCompat.getFont(context, R.font.open_sans_regular);
        }
        return regular;
    }

    public static Typeface getBoldTypeface(Context context) {
        if (bold == null) {
            bold = ResourcesCompat.getFont(context, R.font.open_sans_bold);
        }
        return bold;
    }

    public static Typeface getLightTypeface(Context context) {
        if (light == null) {
            light = ResourcesCompat.getFont(context, R.font.open_sans_light);
        }
        return light;
    }

    public static Typeface getMediumTypeface(Context context) {
        if (medium == null) {
            medium = ResourcesCompat.getFont(context, R.font.open_sans_medium);
        }
        return medium;
    }

    /**
     * Fixed-width digits, so amounts keep their width while they change.
     */
    public static Typeface getNumberFont(Context context) {
        if (number == null) {
            number = ResourcesCompat.getFont(context, R.font.number_font);
        }
        return number;
    }

    /**
     * Sets the text size in scaled pixels, so it still follows the user's font-size setting.
     */
    public static void applyTextSize(TextView textView, int sizeSp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
