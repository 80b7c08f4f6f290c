/*
 * Forwards each ExpandableListAdapter call, one for one and with the same arguments, to the
 * BaseExpandableListAdapter it was built with, and returns that adapter's answer unchanged. The
 * wrapper keeps no state of its own besides that reference. Counts, items, IDs, row views and
 * expand or collapse events all come from or go to the wrapped adapter, so a change to the rows is
 * made there and not here.
 */
package adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * Hands an expandable list the rows of the wrapped adapter; the wrapped adapter's data changes
 * reach the list through it.
 */
public class AdapterWrapper implements ExpandableListAdapter {
    /**
     * Set once in the constructor. Every method below reads only this reference.
     */
    private final BaseExpandableListAdapter adapter;

    public AdapterWrapper(BaseExpandableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list's observer is registered on the wrapped adapter itself, so that adapter's
        // notifyDataSetChanged and notifyDataSetInvalidated calls reach the list even though the
        // list only holds the wrapper.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return adapter.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return adapter.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return adapter.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return adapter.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return adapter.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return adapter.getChildId(groupPosition, childPosition);
    }

    /**
     * The list uses this to decide whether it can match rows by ID across data changes, so the
     * answer must be the wrapped adapter's, as it is here.
     */
    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Passing convertView through lets the wrapped adapter reuse a recycled row view instead
        // of inflating a new one.
        return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return adapter.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // The list reports expand and collapse to its own adapter, the wrapper; forwarding them
        // lets the wrapped adapter react.
        adapter.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        adapter.onGroupCollapsed(groupPosition);
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // BaseExpandableListAdapter packs the group and child IDs into one long, so the list gets
        // the same combined IDs as if it held the wrapped adapter directly.
        return adapter.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return adapter.getCombinedGroupId(groupId);
    }
}
