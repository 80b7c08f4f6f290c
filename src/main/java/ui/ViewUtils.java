package ui;

import android.view.View;
import android.widget.TextView;

import app.dialogs.FontHelper;

/**
 * Small view helpers of the product screen.
 */
public class ViewUtils {

    /**
     * Shows a section title in the heading font, or hides it when its section is not shown.
     */
    public static void applyTitleStyle(TextView title, boolean visible) {
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
        title.setTypeface(FontHelper.getBoldTypeface(title.getContext()));
    }
}
