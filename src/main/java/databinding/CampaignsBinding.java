/*
 * Typed access to layout/campaigns.xml. No views inside it are looked up, so the binding only
 * wraps the ConstraintLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/campaigns.xml: its root and the views the code uses, by id.
 */
public final class CampaignsBinding {
    private final ConstraintLayout rootView;

    private CampaignsBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CampaignsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.campaigns, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CampaignsBinding bind(View rootView) {
        // The cast fails with ClassCastException if the given view is not a ConstraintLayout.
        return new CampaignsBinding((ConstraintLayout) rootView);
    }
}
