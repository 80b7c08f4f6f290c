/*
 * Shows full-width header rows above a grid's items by wrapping the caller's adapter in
 * HeaderAdapter. HeaderAdapter gives each header a row of its own, with the header in the first
 * cell and PlaceholderViews matching its height in the rest. FullWidthLayout stretches each header
 * across the row. Adding a header once an adapter is set rewraps that adapter so the grid recounts
 * its rows.
 */
package com.dramenex.shoppingapp.view.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid whose first rows are header views spanning all its columns, scrolling with the items.
 */
public class HeaderGridView extends GridView {
    /**
     * Holds the FullWidthLayout wrappers, not the views passed in, and a wrapper's index is its
     * header's row.
     */
    private final List<View> headers = new ArrayList<>();
    private ListAdapter itemsAdapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        headers.add(container);
        // Before any adapter is set the header just waits; once one is set, a fresh wrapper makes
        // the grid recount its cells.
        if (itemsAdapter != null) {
            setAdapter(itemsAdapter);
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        itemsAdapter = adapter;
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    /**
     * Never below one, so the header math never multiplies or divides by zero or by a negative
     * column count.
     */
    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /**
     * Holds a header: it measures to the grid's full inner width and moves to the grid's start,
     * whichever column its cell is in.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example: a 1080 px grid with 24 px padding on each side gives every header 1032 px,
            // the row's full inner width, whatever width its cell offers.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Example: a cell placed at left 30 with 24 px left padding gives a shift of -6, so
            // the header starts where the row does.
            int shift = HeaderGridView.this.getPaddingLeft() - getLeft();
            if (shift != 0) {
                offsetLeftAndRight(shift);
            }
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Fills the rest of a header's row so the row is as tall as the header.
     */
    private static class PlaceholderView extends View {
        private final View header;

        PlaceholderView(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /**
     * Puts each header in the first cell of its own row, blank cells after it, then the items.
     */
    private class HeaderAdapter implements ListAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Each header takes a full row. With 2 headers and 3 columns there are 6 header cells, and
         * position 6 is item 0 of the wrapped adapter.
         */
        private int headerCells() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // With 3 columns, position 3 is header 1 itself, and positions 4 and 5 are its
                // placeholders.
                View header = headers.get(position / columns());
                if (position % columns() == 0) {
                    // A view may have only one parent, so it is taken out of any other parent
                    // before the grid adds it here.
                    if (header.getParent() instanceof ViewGroup && header.getParent() != parent) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    return header;
                }
                return new PlaceholderView(parent.getContext(), header);
            }
            return adapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            // Header and placeholder cells get the negative header type, which the grid does not
            // recycle, so they never come back as convertView for items.
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells can never be clicked or selected, which is why areAllItemsEnabled
            // answers false.
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Only the items adapter notifies. headerCells reads the header list on every call, so
            // the counts stay current.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
