/*
 * Typed access to layout/campaigns_fragment.xml: a ConstraintLayout root holding a ViewPager2 for
 * campaign pages and the pager indicator. inflate inflates against the parent and attaches the
 * root only when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.scrolling_indicator.ScrollingPagerIndicator;

/**
 * View binding of layout/campaigns_fragment.xml: its root and the views the code uses, by id.
 */
public final class CampaignsFragmentBinding {
    private final ConstraintLayout rootView;
    /**
     * The pager that pages through the campaigns.
     */
    public final ViewPager2 campaignsViewPager;
    /**
     * A scrolling page indicator shown with the pager.
     */
    public final ScrollingPagerIndicator campaignsIndicator;

    private CampaignsFragmentBinding(ConstraintLayout rootView, ViewPager2 campaignsViewPager, ScrollingPagerIndicator campaignsIndicator) {
        this.rootView = rootView;
        this.campaignsViewPager = campaignsViewPager;
        this.campaignsIndicator = campaignsIndicator;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CampaignsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.campaigns_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CampaignsFragmentBinding bind(View rootView) {
        // Both children are cast to their exact types, so the layout must declare these ids with
        // those view classes.
        return new CampaignsFragmentBinding((ConstraintLayout) rootView, (ViewPager2) rootView.findViewById(R.id.campaigns_view_pager), (ScrollingPagerIndicator) rootView.findViewById(R.id.campaigns_indicator));
    }
}
