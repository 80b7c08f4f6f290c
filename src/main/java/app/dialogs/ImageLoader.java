package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads remote images into views with Picasso. An empty url leaves the view blank (or on its
 * placeholder) instead of failing.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        request(context, url).into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholderResId) {
        request(context, url).placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }

    public static void loadWithScale(Context context, ImageView imageView, String url, ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        request(context, url).into(imageView);
    }

    private static RequestCreator request(Context context, String url) {
        return Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url);
    }
}
