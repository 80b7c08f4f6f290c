/*
 * Lists request log entries keyed by Date. The adapter holds only the keys and looks each one up
 * in ApiRequest.requestLogs at bind time. setItems adopts the given key list itself and refreshes
 * all rows. Binding hands the ApiCallLog found for the key at the position to a
 * DatedItemViewHolder, which was created with the click callback given here.
 */
package app.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.network.request.ApiRequest;
import databinding.DatedItemBinding;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.logging.ApiCallLog;
import org.jetbrains.annotations.NotNull;

public final class DatedItemAdapter extends RecyclerView.Adapter<DatedItemViewHolder> {
    private final Context context;
    /**
     * Holds Date keys, not log entries; the entries themselves live in ApiRequest.requestLogs.
     */
    private List items;
    private final Function1 onItemClick;

    public DatedItemAdapter(Context context, @NotNull Function1 onClick) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.context = context;
        this.onItemClick = onClick;
        this.items = new ArrayList();
    }

    public void bind(@NotNull DatedItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Date date = (Date) this.items.get(position);
        // A key with no log in the map yields null; the holder is then left unbound and keeps
        // whatever it showed last.
        ApiCallLog apiCallLog = (ApiCallLog) ApiRequest.requestLogs.get(date);
        if (apiCallLog != null) {
            holder.bind(apiCallLog);
        }
    }

    @NotNull
    public DatedItemViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        DatedItemBinding inflate = DatedItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f….context), parent, false)");
        return new DatedItemViewHolder(inflate, this.context, this.onItemClick);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public final void setItems(@NotNull List keysArray) {
        Intrinsics.checkNotNullParameter(keysArray, "keysArray");
        // Keeps the caller's list itself, so later changes the caller makes to it show up at the
        // next bind.
        this.items = keysArray;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NotNull DatedItemViewHolder holder, int position) {
        bind(holder, position);
    }
}
