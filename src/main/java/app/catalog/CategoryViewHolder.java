/*
 * Row holders for the category list share one abstract base that keeps the row view, a Context and
 * the click callback. The two subclasses differ only in the binding they hold, promoted card or
 * upper strip, and bind it the same way: load the small image stretched with FIT_XY, set the
 * description, then attach a click listener to the root. Each listener captures the
 * SpecialCategory from its bind call and, on click, passes that model to the shared callback read
 * from the base class. Holders are rebound as rows scroll, and each bind attaches a fresh listener
 * built around the new model.
 */
package app.catalog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.ClickBinder;
import app.dialogs.ImageLoader;
import catalog.SpecialCategory;
import databinding.PromotedCategoryBinding;
import databinding.UpperStripCategoryBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

public abstract class CategoryViewHolder extends RecyclerView.ViewHolder {
    private final View view;
    @NotNull
    private final Context context;
    private final Function1 onCategoryClick;

    /**
     * Holder for PROMOTED mode, bound to the promoted card layout.
     */
    public static final class PromotedViewHolder extends CategoryViewHolder {
        private final PromotedCategoryBinding binding;

        public PromotedViewHolder(@NotNull PromotedCategoryBinding binding, @NotNull Context context, @NotNull Function1 onCategoryClick) {
            // The binding's root becomes the holder's item view; the null marker only selects the
            // public base constructor.
            super(binding.getRoot(), context, onCategoryClick, (DefaultConstructorMarker) null);
            Intrinsics.checkNotNullExpressionValue(binding.getRoot(), "binding.root");
            Intrinsics.checkNotNullParameter(binding, "binding");
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(onCategoryClick, "onCategoryClick");
            this.binding = binding;
        }

        @Override
        public void bind(@NotNull SpecialCategory specialCategory) {
            Intrinsics.checkNotNullParameter(specialCategory, "model");
            // FIT_XY stretches the image to the view bounds, so its aspect ratio is not kept.
            ImageLoader.loadWithScale(getContext(), this.binding.ivImage, specialCategory.getSmallImageUrl(), ImageView.ScaleType.FIT_XY);
            this.binding.tvDescription.setText(specialCategory.getDescription());
            RelativeLayout root = this.binding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
            // Built anew on each bind so a click reports the model shown now, not one from an
            // earlier position of this recycled holder.
            ClickBinder.bind(root, new PromotedClickListener(specialCategory));

        }

        // Forwards a click on the card to the category callback with the bound model
        final class PromotedClickListener extends Lambda implements Function1 {
            /**
             * Captured at bind time; the listener never reads the adapter's list.
             */
            private final SpecialCategory model;

            PromotedClickListener(SpecialCategory model) {
                // Arity 1, since the listener takes a single View.
                super(1);
                this.model = model;
            }

            /**
             * Generic Function1 entry point: casts the argument to View and returns Unit.
             */
            @Override
            public Object invoke(Object view) {
                invoke((View) view);
                return Unit.INSTANCE;
            }

            public final void invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                // Reaches the outer holder's shared callback, which receives the SpecialCategory
                // rather than the clicked view.
                PromotedViewHolder.this.getOnCategoryClick().invoke(this.model);
            }
        }
    }


    /**
     * Holder for UPPER_STRIP mode; same steps as the promoted holder, applied to the strip layout.
     */
    public static final class UpperStripViewHolder extends CategoryViewHolder {
        private final UpperStripCategoryBinding binding;

        public UpperStripViewHolder(@NotNull UpperStripCategoryBinding binding, @NotNull Context context, @NotNull Function1 onCategoryClick) {
            super(binding.getRoot(), context, onCategoryClick, (DefaultConstructorMarker) null);
            Intrinsics.checkNotNullExpressionValue(binding.getRoot(), "binding.root");
            Intrinsics.checkNotNullParameter(binding, "binding");
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(onCategoryClick, "onCategoryClick");
            this.binding = binding;
        }

        @Override
        public void bind(@NotNull SpecialCategory specialCategory) {
            Intrinsics.checkNotNullParameter(specialCategory, "model");
            ImageLoader.loadWithScale(getContext(), this.binding.ivImage, specialCategory.getSmallImageUrl(), ImageView.ScaleType.FIT_XY);
            this.binding.tvDescription.setText(specialCategory.getDescription());
            RelativeLayout root = this.binding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
            // A new listener per bind keeps the click tied to the model currently shown.
            ClickBinder.bind(root, new UpperStripClickListener(specialCategory));

        }

        // Forwards a click on the strip item to the category callback with the bound model
        final class UpperStripClickListener extends Lambda implements Function1 {
            private final SpecialCategory model;

            UpperStripClickListener(SpecialCategory model) {
                super(1);
                this.model = model;
            }

            @Override
            public Object invoke(Object view) {
                invoke((View) view);
                return Unit.INSTANCE;
            }

            public final void invoke(View view) {
                Intrinsics.checkNotNullParameter(view, "it");
                // Passes the captured model, not the view, to the shared category callback.
                UpperStripViewHolder.this.getOnCategoryClick().invoke(this.model);
            }
        }
    }

    /**
     * Private, so subclasses construct through the marker overload below.
     */
    private CategoryViewHolder(View view, Context context, Function1 function1) {
        super(view);
        this.view = view;
        this.context = context;
        this.onCategoryClick = function1;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public final Function1 getOnCategoryClick() {
        return this.onCategoryClick;
    }

    /**
     * Public entry used by both nested holders; the marker is ignored and everything is delegated
     * to the private constructor.
     */
    public CategoryViewHolder(@NotNull View view, @NotNull Context context, @NotNull Function1 function1, DefaultConstructorMarker defaultConstructorMarker) {
        this(view, context, function1);
    }

    /**
     * Each subclass fills its own views from the model and sets the click listener.
     */
    public abstract void bind(@NotNull SpecialCategory specialCategory);
}
