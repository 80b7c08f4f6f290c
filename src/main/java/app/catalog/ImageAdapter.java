/*
 * Displays ItemImage entries in a RecyclerView. setImages swaps in the caller's list. Each row
 * gets an ImageViewHolder inflated from ImageItemBinding, and binding passes the entry at the
 * position on to bindImage.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.item.ItemImage;
import databinding.ImageItemBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a list of ItemImage entries, all loaded with the adapter's own context.
 */
public final class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    @NotNull
    private final Context context;
    private List images;

    public ImageAdapter(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.images = new ArrayList();
    }

    public final void setImages(@NotNull List images) {
        Intrinsics.checkNotNullParameter(images, "images");
        // Replaces the row source; getItemCount and bind read from this list from then on.
        this.images = TypeIntrinsics.asMutableList(images);
    }

    public void bind(@NotNull ImageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Elements must be ItemImage; anything else fails the cast at bind time.
        holder.bindImage(this.context, (ItemImage) this.images.get(position));
    }

    @NotNull
    public ImageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ImageItemBinding inflate = ImageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f….context), parent, false)");
        return new ImageViewHolder(inflate);
    }

    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void onBindViewHolder(@NotNull ImageViewHolder holder, int position) {
        bind(holder, position);
    }
}
