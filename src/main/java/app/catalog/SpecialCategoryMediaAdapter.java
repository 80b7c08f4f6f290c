/*
 * Builds the media carousel for one SpecialCategory. loadMedia rebuilds the list with at most two
 * entries, the video first and then the large image, each present only when its url is non-null,
 * and then refreshes all rows. Binding passes the adapter's context and lifecycle to
 * MediaViewHolder, so video players follow that lifecycle.
 */
package app.catalog;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import catalog.SpecialCategory;
import databinding.SpecialCategoryMediaBinding;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class SpecialCategoryMediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {
    @NotNull
    private final Context context;
    private final Lifecycle lifecycle;
    private final List mediaItems;

    public SpecialCategoryMediaAdapter(@NotNull Context context, @NotNull Lifecycle lifecycle) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        this.context = context;
        this.lifecycle = lifecycle;
        this.mediaItems = new ArrayList();
    }

    public final void loadMedia(@NotNull SpecialCategory specialCategory) {
        Intrinsics.checkNotNullParameter(specialCategory, "specialCategory");
        // Clearing first means a category with neither url leaves the list empty.
        this.mediaItems.clear();
        String videoUrl = specialCategory.getVideoUrl();
        if (videoUrl != null) {
            List list = this.mediaItems;
            MediaType mediaType = MediaType.VIDEO;
            // Keeps only the v query parameter: a url whose query is v=abc123 gives abc123. A url
            // without v gives an empty id, yet the video entry is still added.
            String queryParameter = Uri.parse(videoUrl).getQueryParameter("v");
            if (queryParameter == null) {
                queryParameter = "";
            }
            Intrinsics.checkNotNullExpressionValue(queryParameter, "Uri.parse(videoUrl).getQueryParameter(\"v\") ?: \"\"");
            list.add(new SpecialCategoryMedia(mediaType, queryParameter));
        }
        String largeImageUrl = specialCategory.getLargeImageUrl();
        if (largeImageUrl != null) {
            this.mediaItems.add(new SpecialCategoryMedia(MediaType.IMAGE, largeImageUrl));
        }
        // Full refresh, since both the count and the order of entries may change.
        notifyDataSetChanged();
    }

    public void bind(@NotNull MediaViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.context, this.lifecycle, (SpecialCategoryMedia) this.mediaItems.get(position));
    }

    @NotNull
    public MediaViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        SpecialCategoryMediaBinding inflate = SpecialCategoryMediaBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n            Lay…          false\n        )");
        return new MediaViewHolder(inflate);
    }

    public int getItemCount() {
        return this.mediaItems.size();
    }

    @Override
    public void onBindViewHolder(@NotNull MediaViewHolder holder, int position) {
        bind(holder, position);
    }
}
