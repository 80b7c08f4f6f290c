/*
 * Typed access to layout/api_log.xml. bind casts the root to LinearLayout and looks up the log
 * list and the filter field by id. inflate can also add the root to a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/api_log.xml: its root and the views the code uses, by id.
 */
public final class ApiLogBinding {
    private final LinearLayout rootView;
    public final RecyclerView listApiLogs;
    public final EditText etFilter;

    private ApiLogBinding(LinearLayout rootView, RecyclerView listApiLogs, EditText etFilter) {
        this.rootView = rootView;
        this.listApiLogs = listApiLogs;
        this.etFilter = etFilter;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ApiLogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater for layout parameters only. The root is attached
        // separately, and only when attachToParent is true, before binding.
        View root = inflater.inflate(R.layout.api_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ApiLogBinding bind(View rootView) {
        // findViewById returns null for an id that is missing from this layout, so such a field
        // would be null rather than raising an error.
        return new ApiLogBinding((LinearLayout) rootView, (RecyclerView) rootView.findViewById(R.id.list_api_logs),
                (EditText) rootView.findViewById(R.id.et_filter));
    }
}
