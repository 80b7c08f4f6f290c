/*
 * Draws the header of the expanded group whose children fill the top of the list over the rows,
 * and hands taps on it to that group. On each draw, updateFloatingGroup picks the group from the
 * first visible row, fills and lays out a reused group view, and sets its offset. dispatchDraw
 * then paints it, and dispatchTouchEvent hit-tests against the same position and offset to route
 * whole gestures.
 */
package com.dramenex.shoppingapp.view.custom.expandable_list_view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose open group keeps its header floating at the top while its children
 * scroll under it; the next group's header pushes it away. Tapping the floating header acts as a
 * tap on the group's own row.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {
    private View floatingGroupView;
    /**
     * Holds -1 when nothing floats; both drawing and touch handling test it.
     */
    private int floatingGroupPosition = -1;
    /**
     * Offset from the top padding: zero, or negative while the next group's row pushes the header
     * up.
     */
    private int floatingGroupTop;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so none of that gesture's events reach
     * the rows beneath.
     */
    private boolean floatingGroupTouched;

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first so the header lies on top of them, and it is recomputed every
        // frame because scrolling moves it.
        super.dispatchDraw(canvas);
        updateFloatingGroup();
        if (floatingGroupPosition < 0) {
            return;
        }
        canvas.save();
        // Clips to the content area so a header pushed up by the next group is not drawn over the
        // top padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop() + floatingGroupTop);
        floatingGroupView.draw(canvas);
        canvas.restore();
    }

    /**
     * Finds the group whose children fill the top of the list and lays out its header for drawing.
     */
    private void updateFloatingGroup() {
        floatingGroupPosition = -1;
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        int firstVisible = getFirstVisiblePosition();
        long packed = getExpandableListPosition(firstVisible);
        int type = getPackedPositionType(packed);
        if (type == PACKED_POSITION_TYPE_NULL) {
            return;
        }
        int group = getPackedPositionGroup(packed);
        if (!isGroupExpanded(group)) {
            return;
        }
        // The group's own row is still wholly on screen: nothing needs to float.
        if (type == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        floatingGroupView = adapter.getGroupView(group, true, floatingGroupView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams params = floatingGroupView.getLayoutParams();
        // A fixed pixel height is honoured. MATCH_PARENT and WRAP_CONTENT are negative, so those
        // fall to an unspecified measure and the view picks its own height.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = floatingGroupView.getMeasuredHeight();
        floatingGroupView.layout(0, 0, width, height);
        floatingGroupPosition = group;

        floatingGroupTop = 0;
        if (group + 1 < adapter.getGroupCount()) {
            int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
            View nextGroupRow = getChildAt(nextGroupFlat - firstVisible);
            // Example: a header height of 100, top padding of 0 and the next group's row at top 60
            // give a floatingGroupTop of -40, so the header's bottom meets that row.
            if (nextGroupRow != null && nextGroupFlat >= firstVisible
                    && nextGroupRow.getTop() < getPaddingTop() + height) {
                floatingGroupTop = nextGroupRow.getTop() - getPaddingTop() - height;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean onFloatingGroup = floatingGroupPosition >= 0
                && event.getY() >= getPaddingTop() + floatingGroupTop
                && event.getY() < getPaddingTop() + floatingGroupTop + floatingGroupView.getHeight();
        if (action == MotionEvent.ACTION_DOWN) {
            floatingGroupTouched = onFloatingGroup;
        }
        if (!floatingGroupTouched) {
            return super.dispatchTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            floatingGroupTouched = false;
            // Only a lift still over the header counts as a tap; a cancel, or a lift elsewhere,
            // ends the gesture and does nothing.
            if (action == MotionEvent.ACTION_UP && onFloatingGroup) {
                int group = floatingGroupPosition;
                int flat = getFlatListPosition(getPackedPositionForGroup(group));
                // The group's flat position makes the list treat this as a tap on the group row,
                // which can expand or collapse it.
                performItemClick(floatingGroupView, flat, getExpandableListAdapter().getGroupId(group));
                // A collapsed group would leave the list scrolled far below its row.
                if (!isGroupExpanded(group)) {
                    setSelectedGroup(group);
                }
                invalidate();
            }
        }
        return true;
    }
}
