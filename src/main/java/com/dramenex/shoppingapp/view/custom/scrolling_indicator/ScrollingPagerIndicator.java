/*
 * Draws a row of page dots that follows a ViewPager2. attachToPager reads the page count and
 * current page, then keeps the fractional position from scroll callbacks and the count from
 * adapter changes. onMeasure sizes the view for up to five dots. onDraw slides a five-dot window
 * along the position, shrinks the dots at a window end that has pages beyond it, and blends each
 * dot's colour by its distance from the position.
 */
package com.dramenex.shoppingapp.view.custom.scrolling_indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Page dots under a pager. At most VISIBLE_DOTS dots show at a time; with more pages the row of
 * dots scrolls along with the pager, and the dots at its ends shrink to tell more pages follow.
 */
public class ScrollingPagerIndicator extends View {
    private static final int VISIBLE_DOTS = 5;
    private static final int DOT_COLOR = Color.rgb(189, 189, 189);
    private static final int SELECTED_DOT_COLOR = Color.rgb(66, 66, 66);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private final float dotSize;
    private final float spacing;
    private int count;
    /**
     * Fractional page position: 2.3 means the pager is 30% of the way from page 2 to page 3.
     */
    private float position;

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 6 dp dots with 8 dp gaps, converted to pixels by the screen density.
        dotSize = 6 * density;
        spacing = 8 * density;
    }

    public void attachToPager(ViewPager2 pager) {
        final RecyclerView.Adapter<?> adapter = pager.getAdapter();
        count = adapter == null ? 0 : adapter.getItemCount();
        position = pager.getCurrentItem();
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
                position = page + offset;
                invalidate();
            }
        });
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    count = adapter.getItemCount();
                    // The width depends on the count, up to five dots, so the view is measured
                    // again.
                    requestLayout();
                    invalidate();
                }

                @Override
                public void onItemRangeInserted(int start, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int start, int itemCount) {
                    onChanged();
                }
            });
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dots = Math.min(count, VISIBLE_DOTS);
        // Example at density 1: 3 pages give 3*6 + 2*8 = 34 px plus padding, and 5 or more pages
        // give 62 px.
        int width = (int) Math.ceil(dots * dotSize + Math.max(0, dots - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page needs no indicator.
        if (count < 2) {
            return;
        }
        float step = dotSize + spacing;
        // Centres the window on the position, kept between 0 and the count minus five. Example
        // with 10 pages: position 6 gives 4, showing dots 4 to 8; position 1 gives 0; position 9
        // gives 5.
        float firstVisible = Math.max(0, Math.min(position - (VISIBLE_DOTS - 1) / 2f, count - Math.min(count, VISIBLE_DOTS)));
        float lastVisible = firstVisible + Math.min(count, VISIBLE_DOTS) - 1;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float rowWidth = Math.min(count, VISIBLE_DOTS) * step - spacing;
        float left = getPaddingLeft() + (contentWidth - rowWidth) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < count; i++) {
            // One dot past each end of the window is still drawn, so with a fractional window a
            // dot slides in as the pager moves.
            if (i < firstVisible - 1 || i > lastVisible + 1) {
                continue;
            }
            float x = left + (i - firstVisible) * step + dotSize / 2f;
            if (rtl) {
                // In right-to-left layouts the row is mirrored across the view's width.
                x = getWidth() - x;
            }
            float radius = dotSize / 2f;
            // The end dots of the row shrink when pages lie beyond them.
            boolean moreBefore = firstVisible > 0 && i <= firstVisible;
            boolean moreAfter = lastVisible < count - 1 && i >= lastVisible;
            if (moreBefore || moreAfter) {
                radius *= 0.6f;
            }
            // Example: at position 2.3, dot 2 gets 0.7 of the selected colour and dot 3 gets 0.3,
            // while dots a full page away or more get none.
            float selected = Math.max(0f, 1f - Math.abs(i - position));
            paint.setColor((Integer) colorEvaluator.evaluate(selected, DOT_COLOR, SELECTED_DOT_COLOR));
            canvas.drawCircle(x, centerY, radius, paint);
        }
    }
}
