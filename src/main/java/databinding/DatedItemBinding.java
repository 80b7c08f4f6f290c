/*
 * Wraps one inflated dated_item row and holds direct references to its root and its five text
 * views, each found once by id. inflate builds the view tree and hands it to bind, which does the
 * lookups; bind alone also serves a view made elsewhere.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/dated_item.xml: its root and the views the code uses, by id.
 */
public final class DatedItemBinding {
    private final RelativeLayout rootView;
    public final TextView tvDate;
    public final TextView tvTime;
    public final TextView tvTitle;
    public final TextView tvSubtitle;
    public final TextView tvCount;

    private DatedItemBinding(RelativeLayout rootView, TextView tvDate, TextView tvTime, TextView tvTitle,
                             TextView tvSubtitle, TextView tvCount) {
        this.rootView = rootView;
        this.tvDate = tvDate;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvCount = tvCount;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static DatedItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the call returns the row itself rather than the
        // parent, while passing parent still lets the inflater build fitting layout params. When
        // attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.dated_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DatedItemBinding bind(View rootView) {
        return new DatedItemBinding((RelativeLayout) rootView,
                (TextView) rootView.findViewById(R.id.tv_date), (TextView) rootView.findViewById(R.id.tv_time),
                (TextView) rootView.findViewById(R.id.tv_title), (TextView) rootView.findViewById(R.id.tv_subtitle),
                (TextView) rootView.findViewById(R.id.tv_count));
    }
}
