/*
 * Gives typed access to one ingredient row: a LinearLayout root and three text views looked up by
 * their ids. inflate builds the row and adds it to a parent only on request, then bind resolves
 * the views so callers can set text without searching again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/ingredient.xml: its root and the views the code uses, by id.
 */
public final class IngredientBinding {
    private final LinearLayout rootView;
    public final TextView tvNutritionalName;
    public final TextView tvDoseValue;
    public final TextView tvHundredGramValue;

    private IngredientBinding(LinearLayout rootView, TextView tvNutritionalName, TextView tvDoseValue, TextView tvHundredGramValue) {
        this.rootView = rootView;
        this.tvNutritionalName = tvNutritionalName;
        this.tvDoseValue = tvDoseValue;
        this.tvHundredGramValue = tvHundredGramValue;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IngredientBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so the inflater returns the row; the add happens below only
        // when asked, and parent must then be non-null.
        View root = inflater.inflate(R.layout.ingredient, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IngredientBinding bind(View rootView) {
        return new IngredientBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.tv_nutritional_name), (TextView) rootView.findViewById(R.id.tv_dose_value), (TextView) rootView.findViewById(R.id.tv_hundred_gram_value));
    }
}
