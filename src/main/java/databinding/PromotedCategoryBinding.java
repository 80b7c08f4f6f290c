/*
 * Wraps one promoted_category view: a RelativeLayout root with an image and a description text.
 * inflate creates it and delegates to bind, which resolves both children by id once, so the fields
 * can be read for as long as the view lives.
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
 * View binding of layout/promoted_category.xml: its root and the views the code uses, by id.
 */
public final class PromotedCategoryBinding {
    private final RelativeLayout rootView;
    public final ImageView ivImage;
    public final TextView tvDescription;

    private PromotedCategoryBinding(RelativeLayout rootView, ImageView ivImage, TextView tvDescription) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.tvDescription = tvDescription;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PromotedCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the new view itself; adding it by hand afterwards keeps the
        // return value the same whether or not it joins the parent.
        View root = inflater.inflate(R.layout.promoted_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PromotedCategoryBinding bind(View rootView) {
        return new PromotedCategoryBinding((RelativeLayout) rootView, (ImageView) rootView.findViewById(R.id.iv_image), (TextView) rootView.findViewById(R.id.tv_description));
    }
}
