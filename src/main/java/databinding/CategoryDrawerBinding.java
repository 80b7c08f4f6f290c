/*
 * Typed access to layout/category_drawer.xml. Only bind is offered, so the caller passes a view
 * that is already inflated. The root is cast to FrameLayout, and a plain view and the category
 * list are looked up by id.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/category_drawer.xml: its root and the views the code uses, by id.
 */
public final class CategoryDrawerBinding {
    private final FrameLayout rootView;
    public final View slideView;
    public final RecyclerView categoryList;

    private CategoryDrawerBinding(FrameLayout rootView, View slideView, RecyclerView categoryList) {
        this.rootView = rootView;
        this.slideView = slideView;
        this.categoryList = categoryList;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static CategoryDrawerBinding bind(View rootView) {
        // slide_view is kept as a plain View with no cast, so any view type may carry that id.
        return new CategoryDrawerBinding((FrameLayout) rootView, rootView.findViewById(R.id.slide_view),
                (RecyclerView) rootView.findViewById(R.id.category_list));
    }
}
