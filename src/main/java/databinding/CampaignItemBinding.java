/*
 * Typed access to layout/campaign_item.xml: a FrameLayout root holding the campaign image. inflate
 * inflates against the parent and attaches the root only when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/campaign_item.xml: its root and the views the code uses, by id.
 */
public final class CampaignItemBinding {
    private final FrameLayout rootView;
    public final AppCompatImageView campaignImageView;

    private CampaignItemBinding(FrameLayout rootView, AppCompatImageView campaignImageView) {
        this.rootView = rootView;
        this.campaignImageView = campaignImageView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static CampaignItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching keeps the parent's layout parameters and
        // returns the item's own root.
        View root = inflater.inflate(R.layout.campaign_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CampaignItemBinding bind(View rootView) {
        // The image is cast to AppCompatImageView, so that id must name a view of that type in the
        // layout.
        return new CampaignItemBinding((FrameLayout) rootView, (AppCompatImageView) rootView.findViewById(R.id.campaign_image_view));
    }
}
