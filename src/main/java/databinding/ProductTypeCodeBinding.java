/*
 * Holds the product_type_code root and its description and value text views; inflate makes the
 * tree and bind resolves both views by id, so callers set text without further lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/product_type_code.xml: its root and the views the code uses, by id.
 */
public final class ProductTypeCodeBinding {
    private final LinearLayout rootView;
    public final TextView tvDescription;
    public final TextView tvValue;

    private ProductTypeCodeBinding(LinearLayout rootView, TextView tvDescription, TextView tvValue) {
        this.rootView = rootView;
        this.tvDescription = tvDescription;
        this.tvValue = tvValue;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProductTypeCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.product_type_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProductTypeCodeBinding bind(View rootView) {
        // Each field comes from a single findViewById on the root; a view whose class differs from
        // the cast type throws ClassCastException here rather than later.
        return new ProductTypeCodeBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.tv_description), (TextView) rootView.findViewById(R.id.tv_value));
    }
}
