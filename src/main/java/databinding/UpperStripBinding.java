/*
 * Wraps an existing upper_strip view and its special-categories image button; with no inflate of
 * its own, a caller passes a view already in place to bind.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/upper_strip.xml: its root and the views the code uses, by id.
 */
public final class UpperStripBinding {
    private final RelativeLayout rootView;
    public final ImageButton upperStripSpecialCategories;

    private UpperStripBinding(RelativeLayout rootView, ImageButton upperStripSpecialCategories) {
        this.rootView = rootView;
        this.upperStripSpecialCategories = upperStripSpecialCategories;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static UpperStripBinding bind(View rootView) {
        // The root must be a RelativeLayout or the cast throws ClassCastException.
        return new UpperStripBinding((RelativeLayout) rootView, (ImageButton) rootView.findViewById(R.id.upper_strip_special_categories));
    }
}
