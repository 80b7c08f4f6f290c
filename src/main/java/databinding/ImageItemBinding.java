/*
 * Holds the image_item root and its single image view; inflate creates the tree and passes it to
 * bind, which looks the view up by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/image_item.xml: its root and the views the code uses, by id.
 */
public final class ImageItemBinding {
    private final FrameLayout rootView;
    public final ImageView ivImage;

    private ImageItemBinding(FrameLayout rootView, ImageView ivImage) {
        this.rootView = rootView;
        this.ivImage = ivImage;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageItemBinding bind(View rootView) {
        // The root must be a FrameLayout or the cast throws ClassCastException; if no view has the
        // id iv_image, findViewById returns null and so does ivImage.
        return new ImageItemBinding((FrameLayout) rootView, (ImageView) rootView.findViewById(R.id.iv_image));
    }
}
