/*
 * Shows one media entry of a special category and switches between an image view and an embedded
 * YouTube player view by MediaType. Images load with CENTER_CROP. For videos, the holder registers
 * the player view with the given lifecycle and loads the video id once a player is ready. The
 * player arrives asynchronously through onReady, so the holder keeps the latest id in
 * currentVideoId and the ready player in readyPlayer: a bind before readiness only records the id,
 * and the listener loads whichever id is current when onReady fires.
 */
package app.catalog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.ImageLoader;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import databinding.SpecialCategoryMediaBinding;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
    @NotNull
    private final SpecialCategoryMediaBinding binding;

    /**
     * Latest video id requested; onReady reads it, so a bind made before readiness still plays the
     * newest id.
     */
    private String currentVideoId;

    /**
     * Null until onReady fires; once set, later video binds load directly through it.
     */
    private YouTubePlayer readyPlayer;

    /**
     * Keeps the ready listener to one per holder, even across several video binds before onReady.
     */
    private boolean playerListenerAdded;

    public MediaViewHolder(@NotNull SpecialCategoryMediaBinding specialCategoryMediaBinding) {
        super(specialCategoryMediaBinding.getRoot());
        Intrinsics.checkNotNullParameter(specialCategoryMediaBinding, "binding");
        this.binding = specialCategoryMediaBinding;
    }

    public final void bind(@NotNull Context context, @NotNull Lifecycle lifecycle, @NotNull SpecialCategoryMedia specialCategoryMedia) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        Intrinsics.checkNotNullParameter(specialCategoryMedia, "model");
        switch (specialCategoryMedia.getType()) {
            case IMAGE:
                // Hides the player so only the image shows; the video branch does the reverse.
                this.binding.youtubePlayer.setVisibility(View.GONE);
                this.binding.ivImage.setVisibility(View.VISIBLE);
                ImageLoader.loadWithScale(context, this.binding.ivImage, specialCategoryMedia.getUrl(), ImageView.ScaleType.CENTER_CROP);
                return;
            case VIDEO:
                this.binding.youtubePlayer.setVisibility(View.VISIBLE);
                this.binding.ivImage.setVisibility(View.GONE);
                YouTubePlayerView youTubePlayerView = this.binding.youtubePlayer;
                Intrinsics.checkNotNullExpressionValue(youTubePlayerView, "binding.youtubePlayer");
                lifecycle.addObserver(youTubePlayerView);
                // The media url holds the YouTube video id for video entries
                this.currentVideoId = specialCategoryMedia.getUrl();
                // Example: the first video bind adds the listener; a second bind before onReady
                // only updates currentVideoId; after onReady, later binds call loadVideo directly,
                // starting at 0 seconds.
                if (this.readyPlayer != null) {
                    this.readyPlayer.loadVideo(this.currentVideoId, 0.0F);
                } else if (!this.playerListenerAdded) {
                    this.playerListenerAdded = true;
                    this.binding.youtubePlayer.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(YouTubePlayer youTubePlayer) {
                            Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
                            MediaViewHolder.this.readyPlayer = youTubePlayer;
                            youTubePlayer.loadVideo(MediaViewHolder.this.currentVideoId, 0.0F);
                        }
                    });
                }
                return;
            default:
                return;
        }
    }
}
