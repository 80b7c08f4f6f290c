/*
 * Wraps a SpinnerAdapter and prepends one position 0: the closed spinner shows emptyView there,
 * the dropdown shows an inflated header or a blank view, and that row is disabled. Every other
 * position p maps to p - 1 in the wrapped adapter, which supplies items, ids and views.
 */
package app.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public class HeaderSpinnerAdapter implements SpinnerAdapter, ListAdapter {
    protected SpinnerAdapter adapter;
    protected Context context;
    protected View emptyView;
    protected int headerLayoutId;
    protected LayoutInflater inflater;

    public HeaderSpinnerAdapter(SpinnerAdapter adapter, View emptyView, Context context) {
        // -1 marks "no header layout"; getDropDownView then returns a blank View for position 0.
        this(adapter, emptyView, -1, context);
    }

    public HeaderSpinnerAdapter(SpinnerAdapter adapter, View emptyView, int headerLayoutId, Context context) {
        this.adapter = adapter;
        this.context = context;
        this.emptyView = emptyView;
        this.headerLayoutId = headerLayoutId;
        this.inflater = LayoutInflater.from(context);
    }

    protected View inflateHeader(ViewGroup viewGroup) {
        return this.inflater.inflate(this.headerLayoutId, viewGroup, false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    protected View getPlaceholderView(ViewGroup viewGroup) {
        return this.emptyView;
    }

    @Override
    public int getCount() {
        int count = this.adapter.getCount();
        // An empty wrapped adapter stays empty instead of showing a lone header: 3 items give 4, 0
        // items give 0.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Wrapped rows are requested with a null convertView, so the wrapped adapter never
        // receives a view to reuse.
        return position == 0 ? this.headerLayoutId == -1 ? new View(this.context) : inflateHeader(parent)
                : this.adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : this.adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Position 0 yields 0 - 1 = -1; position 3 yields the wrapped id at index 2.
        return position >= 1 ? this.adapter.getItemId(position - 1) : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type covers the header and all items, matching getViewTypeCount.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Being final, getView is customised only through getPlaceholderView for position 0.
        return position == 0 ? getPlaceholderView(parent) : this.adapter.getView(position - 1, null, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return this.adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Follows the wrapped adapter, consistent with getCount returning 0 when it has no items.
        return this.adapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the header row is disabled, so it cannot be chosen.
        return position != 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        try {
            // Exceptions from the wrapped adapter are printed and not rethrown to the caller.
            this.adapter.unregisterDataSetObserver(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
