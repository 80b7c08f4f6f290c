/*
 * Binds the special_category screen, whose root is a ScrollView holding a media pager with its
 * page indicator, description labels, a share control, a keep-reading control and an expandable
 * item list. inflate creates the tree and bind resolves each child by id; every field then points
 * into that one tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.custom.scrolling_indicator.ScrollingPagerIndicator;

/**
 * View binding of layout/special_category.xml: its root and the views the code uses, by id.
 */
public final class SpecialCategoryBinding {
    private final ScrollView rootView;
    /**
     * Same object as rootView: the layout's root is itself the scroll view, so bind passes the
     * root for both.
     */
    public final ScrollView scrollView;
    public final ViewPager2 vpMedia;
    public final ScrollingPagerIndicator pageIndicator;
    public final TextView lblDescription;
    /**
     * Typed only as View, so whatever view class the layout puts at this id fits, and its cast
     * cannot fail.
     */
    public final View btnShare;
    public final TextView lblExtendedDescription;
    public final View lblKeepReading;
    public final ExpandableListView elvItems;

    private SpecialCategoryBinding(ScrollView rootView, ScrollView scrollView, ViewPager2 vpMedia, ScrollingPagerIndicator pageIndicator, TextView lblDescription, View btnShare, TextView lblExtendedDescription, View lblKeepReading, ExpandableListView elvItems) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.vpMedia = vpMedia;
        this.pageIndicator = pageIndicator;
        this.lblDescription = lblDescription;
        this.btnShare = btnShare;
        this.lblExtendedDescription = lblExtendedDescription;
        this.lblKeepReading = lblKeepReading;
        this.elvItems = elvItems;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static SpecialCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.special_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SpecialCategoryBinding bind(View rootView) {
        // The root is cast twice, once per field; if it is not a ScrollView the call throws
        // ClassCastException before any lookup. Ids absent from the layout leave their fields
        // null.
        return new SpecialCategoryBinding((ScrollView) rootView, (ScrollView) rootView, (ViewPager2) rootView.findViewById(R.id.vp_media), (ScrollingPagerIndicator) rootView.findViewById(R.id.page_indicator), (TextView) rootView.findViewById(R.id.lbl_description), (View) rootView.findViewById(R.id.btn_share), (TextView) rootView.findViewById(R.id.lbl_extended_description), (View) rootView.findViewById(R.id.lbl_keep_reading), (ExpandableListView) rootView.findViewById(R.id.elv_items));
    }
}
