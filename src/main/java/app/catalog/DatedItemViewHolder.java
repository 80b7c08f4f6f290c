/*
 * Fills one row of the request log list. bind copies date, time, status, url and duration from an
 * ApiCallLog into the layout and wires a click on the row to the callback supplied by the adapter.
 * The click listener holds the model from the latest bind, so a recycled row reports the log it
 * currently shows.
 */
package app.catalog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.ClickBinder;
import databinding.DatedItemBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.logging.ApiCallLog;
import org.jetbrains.annotations.NotNull;

public final class DatedItemViewHolder extends RecyclerView.ViewHolder {
    private final DatedItemBinding binding;
    private final Context context;
    private final Function1 onItemClick;

    public DatedItemViewHolder(@NotNull DatedItemBinding binding, @NotNull Context context, @NotNull Function1 onClick) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.binding = binding;
        this.context = context;
        this.onItemClick = onClick;
    }

    public final void bind(@NotNull ApiCallLog model) {
        Intrinsics.checkNotNullParameter(model, "model");
        // Date and time are both formatted from the same getId() value.
        this.binding.tvDate.setText(model.formatDate(model.getId()));
        this.binding.tvTime.setText(model.formatTime(model.getId()));
        // The status text shows as the title; the line below colours it from that same text.
        this.binding.tvTitle.setText(model.getStatus());
        // The title colour is derived from the status text via getStatusColor.
        this.binding.tvTitle.setTextColor(model.getStatusColor(this.context, model.getStatus()));
        this.binding.tvSubtitle.setText(model.getUrl());
        // Duration is shown as its plain decimal string, with no unit appended.
        this.binding.tvCount.setText(String.valueOf(model.getDuration()));
        RelativeLayout root = this.binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        // Rebuilt on every bind so a reused row reports its current log.
        ClickBinder.bind(root, new ClickListener(model));
    }

    // Forwards a click on the row to the adapter's callback with the bound model
    final class ClickListener extends Lambda implements Function1 {
        private final ApiCallLog model;

        ClickListener(ApiCallLog model) {
            // Arity 1: the listener takes one View.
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
            // Goes through the static accessor to reach the holder's private callback field.
            getOnItemClick(DatedItemViewHolder.this).invoke(this.model);
        }

    }

    /**
     * Static accessor that the inner ClickListener uses to read the private callback.
     */
    public static final Function1 getOnItemClick(DatedItemViewHolder datedItemViewHolder) {
        return datedItemViewHolder.onItemClick;
    }

}
