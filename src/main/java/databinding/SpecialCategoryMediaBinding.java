/*
 * Holds one special_category_media page: a FrameLayout root carrying a YouTubePlayerView from the
 * android-youtube-player library and an image view. inflate creates the page and bind resolves
 * both children by id, so a caller can reach the player or the image without searching again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.dramenex.shoppingapp.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * View binding of layout/special_category_media.xml: its root and the views the code uses, by id.
 */
public final class SpecialCategoryMediaBinding {
    private final FrameLayout rootView;
    public final YouTubePlayerView youtubePlayer;
    public final ImageView ivImage;

    private SpecialCategoryMediaBinding(FrameLayout rootView, YouTubePlayerView youtubePlayer, ImageView ivImage) {
        this.rootView = rootView;
        this.youtubePlayer = youtubePlayer;
        this.ivImage = ivImage;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static SpecialCategoryMediaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Unattached inflation returns the page itself; parent, if given, supplies layout params,
        // and must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.special_category_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SpecialCategoryMediaBinding bind(View rootView) {
        return new SpecialCategoryMediaBinding((FrameLayout) rootView, (YouTubePlayerView) rootView.findViewById(R.id.youtube_player), (ImageView) rootView.findViewById(R.id.iv_image));
    }
}
