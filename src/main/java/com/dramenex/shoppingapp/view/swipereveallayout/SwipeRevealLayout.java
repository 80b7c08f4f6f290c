/*
 * Row container whose last child (mainView) is dragged horizontally with a ViewDragHelper,
 * uncovering the first child (secondaryView), which is laid out at the row's end edge. The row
 * rests at one of two left positions: closedLeft, the left padding, or openedLeft, which is
 * shifted by the actions' width toward the row's start in both layout directions. The `opened`
 * flag records which position applies, so a later layout pass keeps the row where it was. Touches
 * go through the drag helper unless dragging is locked. A release snaps the row to one position,
 * and close and setRevealed move it from code.
 */
package com.dramenex.shoppingapp.view.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that slides aside to reveal actions beneath it. The first child is the actions panel,
 * lying at the row's end; the second child is the row itself, dragged horizontally over it.
 */
public class SwipeRevealLayout extends ViewGroup {
    /**
     * The drag helper drives both finger drags and animated settles, so computeScroll must keep
     * calling continueSettling.
     */
    private final ViewDragHelper dragHelper;
    private View secondaryView;
    private View mainView;
    private boolean opened;
    private boolean lockDrag;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        secondaryView = getChildAt(0);
        // With a single child, this is the same view as secondaryView. The secondaryView !=
        // mainView checks elsewhere treat that case as having no actions panel.
        mainView = getChildAt(getChildCount() - 1);
    }

    /** Slides the row back over its actions. */
    public void close(boolean animation) {
        opened = false;
        // With animation the row settles over several frames through computeScroll. Without it, it
        // jumps at once.
        moveTo(closedLeft(), animation);
    }

    /** Keeps the actions shown (true) or hidden (false) at once, as while an action runs. */
    public void setRevealed(boolean revealed) {
        opened = revealed;
        // The move is always immediate, and any settle already running is aborted in moveTo.
        moveTo(revealed ? openedLeft() : closedLeft(), false);
    }

    /** While locked, the row does not follow the finger. */
    public void setLockDrag(boolean lockDrag) {
        this.lockDrag = lockDrag;
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private int closedLeft() {
        return getPaddingLeft();
    }

    /** The actions lie at the end of the row, so the row slides toward its start. */
    private int openedLeft() {
        // Example: with left padding 0 and an actions panel 120 wide, the open position is -120 in
        // left-to-right layouts and +120 in right-to-left ones. With no separate panel the width
        // is 0, so open equals closed.
        int width = secondaryView == null || secondaryView == mainView ? 0 : secondaryView.getMeasuredWidth();
        return isRtl() ? closedLeft() + width : closedLeft() - width;
    }

    private void moveTo(int left, boolean animation) {
        // Before onFinishInflate has picked the children there is nothing to move, and the call
        // only records nothing beyond `opened`.
        if (mainView == null) {
            return;
        }
        if (animation) {
            // smoothSlideViewTo returns true only when movement is needed. Invalidating then
            // starts the computeScroll loop.
            if (dragHelper.smoothSlideViewTo(mainView, left, mainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Any settle in progress is aborted first so it cannot pull the row away from the jump
            // that follows.
            dragHelper.abort();
            // The offset is the difference from the current position. Example: moving from -120 to
            // 0 offsets the row by +120.
            mainView.offsetLeftAndRight(left - mainView.getLeft());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured against the parent's own spec. The container takes the
            // largest child's width and height plus padding.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // The actions panel is as tall as the row it lies under.
        if (secondaryView != null && mainView != null && secondaryView != mainView
                && secondaryView.getMeasuredHeight() != mainView.getMeasuredHeight()) {
            // The actions panel is measured again at exactly the row's height, keeping its own
            // measured width.
            secondaryView.measure(MeasureSpec.makeMeasureSpec(secondaryView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mainView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        if (secondaryView != null && secondaryView != mainView) {
            int width = secondaryView.getMeasuredWidth();
            // In left-to-right layouts the panel sits against the right padding. Example: a
            // 400-wide container, no padding and a 120-wide panel give left 280. In right-to-left
            // layouts it sits at the left padding.
            int left = isRtl() ? getPaddingLeft() : r - l - getPaddingRight() - width;
            secondaryView.layout(left, top, left + width, top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            // Using `opened` here keeps an open row open across layout passes instead of snapping
            // it back to closed.
            int left = opened ? openedLeft() : closedLeft();
            mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked or without children, the row never intercepts, so its children get the
        // touches.
        if (lockDrag || mainView == null) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag || mainView == null) {
            // While locked, touch handling falls back to the default ViewGroup behaviour.
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true claims the whole gesture, so the drag helper sees every event after the
        // down.
        return true;
    }

    @Override
    public void computeScroll() {
        // This continues a settle started either by smoothSlideViewTo or by settleCapturedViewAt.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the main row can be grabbed, and only while dragging is unlocked.
            return !lockDrag && child == mainView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The range is built with min and max, so it holds in both layout directions. Example:
            // closed 0 and open -120 clamp any drag to [-120, 0].
            int min = Math.min(closedLeft(), openedLeft());
            int max = Math.max(closedLeft(), openedLeft());
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the row's current top, so a drag can never move it vertically.
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // This uses the panel's laid-out width, while openedLeft uses its measured width.
            return secondaryView == null ? 0 : secondaryView.getWidth();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Once the row is captured, the parent, such as a scrolling list, is stopped from
            // taking over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int closed = closedLeft();
            int open = openedLeft();
            // The velocity's sign is normalised so that positive means toward open. In
            // left-to-right layouts open lies left of closed, so a leftward (negative) fling
            // counts as opening.
            float towardOpen = open < closed ? -xvel : xvel;
            // A fling decides; otherwise the row goes to the state it is nearer to.
            boolean shouldOpen = Math.abs(xvel) > dragHelper.getMinVelocity()
                    ? towardOpen > 0
                    : Math.abs(releasedChild.getLeft() - open) < Math.abs(releasedChild.getLeft() - closed);
            // Example: released slowly at -70 with closed 0 and open -120, the distance to open is
            // 50 and to closed is 70, so the row opens.
            opened = shouldOpen;
            dragHelper.settleCapturedViewAt(shouldOpen ? open : closed, releasedChild.getTop());
            invalidate();
        }
    }
}
