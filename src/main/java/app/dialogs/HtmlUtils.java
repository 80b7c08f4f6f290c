package app.dialogs;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Text helpers for configured HTML texts, prices and quantities.
 */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Formats an amount with two decimals, e.g. 12.9 gives "12.90".
     */
    public static String formatPrice(Number amount) {
        return String.format(Locale.US, "%.2f", amount.doubleValue());
    }

    /**
     * Rounds half up to two decimals, e.g. 0.1 + 0.2 gives 0.3 and 1.255 gives 1.26.
     */
    public static Double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
