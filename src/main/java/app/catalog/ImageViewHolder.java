/*
 * Fills the one image view of an image row: an empty url shows the no_image drawable directly, and
 * any other url is handed to ImageLoader.loadImage with the given context.
 */
package app.catalog;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dramenex.shoppingapp.R;

import app.dialogs.ImageLoader;
import app.item.ItemImage;
import databinding.ImageItemBinding;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * Shows one ItemImage, falling back to a placeholder drawable.
 */
public final class ImageViewHolder extends RecyclerView.ViewHolder {
    @NotNull
    private final ImageItemBinding binding;

    public ImageViewHolder(@NotNull ImageItemBinding imageItemBinding) {
        super(imageItemBinding.getRoot());
        Intrinsics.checkNotNullParameter(imageItemBinding, "binding");
        this.binding = imageItemBinding;
    }

    public final void bindImage(@NotNull Context context, @NotNull ItemImage productImage) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(productImage, "productImage");
        // Only a zero-length url takes the placeholder path; a url made of spaces still goes to
        // the loader.
        if (productImage.getUrl().length() == 0) {
            this.binding.ivImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_image));
        } else {
            ImageLoader.loadImage(context, this.binding.ivImage, productImage.getUrl());
        }
    }
}
