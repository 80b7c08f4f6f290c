/*
 * Binds one upper_strip_category item, a RelativeLayout with an image and a description text.
 * inflate creates the item, adds it to parent only when asked, and returns bind's result, which
 * holds both children found by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/upper_strip_category.xml: its root and the views the code uses, by id.
 */
public final class UpperStripCategoryBinding {
    private final RelativeLayout rootView;
    public final ImageView ivImage;
    public final TextView tvDescription;

    private UpperStripCategoryBinding(RelativeLayout rootView, ImageView ivImage, TextView tvDescription) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.tvDescription = tvDescription;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static UpperStripCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.upper_strip_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UpperStripCategoryBinding bind(View rootView) {
        // bind needs nothing beyond the root, so it also serves items inflated elsewhere; a child
        // of the wrong view type fails here with ClassCastException.
        return new UpperStripCategoryBinding((RelativeLayout) rootView, (ImageView) rootView.findViewById(R.id.iv_image), (TextView) rootView.findViewById(R.id.tv_description));
    }
}
