/*
 * Typed access to layout/activity_360.xml. bind casts the given root to LinearLayout and looks up
 * the image and seek bar by id. inflate passes no parent, so layout parameters set on the root in
 * the XML are not applied.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.dramenex.shoppingapp.R;

/**
 * View binding of layout/activity_360.xml: its root and the views the code uses, by id.
 */
public final class Activity360Binding {
    private final LinearLayout rootView;
    public final ImageView imageView;
    public final SeekBar seekBar;

    private Activity360Binding(LinearLayout rootView, ImageView imageView, SeekBar seekBar) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.seekBar = seekBar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static Activity360Binding inflate(LayoutInflater inflater) {
        // There is no parent and no attachToParent option, so the caller must add getRoot() to a
        // container itself.
        return bind(inflater.inflate(R.layout.activity_360, null, false));
    }

    public static Activity360Binding bind(View rootView) {
        return new Activity360Binding((LinearLayout) rootView, (ImageView) rootView.findViewById(R.id.image_view), (SeekBar) rootView.findViewById(R.id.seek_bar));
    }
}
