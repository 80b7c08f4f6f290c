/*
 * Feeds a RecyclerView with SpecialCategory entries and picks one of two card layouts from the
 * CategoryMode given at construction. setItems replaces the held entries and triggers a full
 * refresh. onCreateViewHolder inflates the binding for the mode and wraps it in the matching
 * CategoryViewHolder subclass. onBindViewHolder hands the entry at the position to that holder's
 * bind. The context and the click callback go unchanged into every holder, so a click on any card
 * reaches the same callback with that card's SpecialCategory.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import catalog.SpecialCategory;
import databinding.PromotedCategoryBinding;
import databinding.UpperStripCategoryBinding;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    /**
     * Fixed for the adapter's lifetime, so every row uses the same layout; the viewType argument
     * is never consulted.
     */
    private final CategoryMode mode;
    @NotNull
    private final Context context;
    private final Function1 onCategoryClick;
    /**
     * Raw list read back with casts to SpecialCategory; it stays the instance created in the
     * constructor and is refilled in place by setItems.
     */
    private List categories;

    public CategoryAdapter(@NotNull CategoryMode categoryMode, @NotNull Context context, @NotNull Function1 onCategoryClick) {
        Intrinsics.checkNotNullParameter(categoryMode, "mode");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onCategoryClick, "onCategoryClick");
        this.mode = categoryMode;
        this.context = context;
        this.onCategoryClick = onCategoryClick;
        this.categories = new ArrayList();
    }

    /**
     * Called from onBindViewHolder; the cast fails here if setItems was given elements that are
     * not SpecialCategory.
     */
    public void bind(@NotNull CategoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind((SpecialCategory) this.categories.get(position));
    }

    @NotNull
    public CategoryViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The layout depends only on the adapter's mode, so holders of both kinds never mix within
        // one adapter.
        switch (this.mode) {
            case PROMOTED:
                PromotedCategoryBinding inflate = PromotedCategoryBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                );
                Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n               …  false\n                )");
                return new CategoryViewHolder.PromotedViewHolder(inflate, this.context, this.onCategoryClick);
            case UPPER_STRIP:
                UpperStripCategoryBinding stripBinding = UpperStripCategoryBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false
                );
                Intrinsics.checkNotNullExpressionValue(stripBinding, "inflate(\n               …  false\n                )");
                return new CategoryViewHolder.UpperStripViewHolder(stripBinding, this.context, this.onCategoryClick);
            // Reached only for a CategoryMode constant with no branch above.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final void setItems(@NotNull List itemList) {
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        // Entries are copied into the adapter's own list, so later changes to itemList are not
        // seen; an empty list leaves no rows.
        this.categories.clear();
        this.categories.addAll(itemList);
        // Full refresh: every visible row is rebound, with no per-item change animation.
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(@NotNull CategoryViewHolder holder, int position) {
        bind(holder, position);
    }
}
