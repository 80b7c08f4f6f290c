/*
 * ListView that reports through EventBus whether its first visible row is past the top, and
 * scrolls back to the top when a BackToTopClickedEvent arrives. It registers with the bus in its
 * constructor and unregisters on detach. Its override of setOnScrollListener only stores the
 * caller's listener. The listener installed through super forwards every callback to that stored
 * listener and then posts the visibility event.
 */
package com.dramenex.shoppingapp.view.custom;

import events.BackToTopClickedEvent;
import events.BackToTopVisibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import org.greenrobot.eventbus.ThreadMode;

public final class EventAwareListView extends ListView {
    /**
     * The caller's listener, or null; the internal listener checks for null before forwarding to
     * it.
     */
    private AbsListView.OnScrollListener scrollListener;

    public EventAwareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration happens once per instance in the constructor, while unregistration happens
        // on every detach.
        EventBus.getDefault().register(this);

        // The listener is set through super because this class's own setOnScrollListener only
        // records the caller's listener.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                AbsListView.OnScrollListener listener = EventAwareListView.this.getScrollListener();
                if (listener != null) {
                    listener.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }
                // Posted on every scroll callback, with true whenever the first visible row index
                // is not 0, for example true at row 5 and false at row 0.
                EventBus.getDefault().post(new BackToTopVisibilityEvent(firstVisibleItem != 0));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                AbsListView.OnScrollListener listener = EventAwareListView.this.getScrollListener();
                if (listener != null) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }
        });
    }

    private AbsListView.OnScrollListener getScrollListener() {
        return this.scrollListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onToggleBackToTopButtonEvent(BackToTopClickedEvent event) {
        smoothScrollToPosition(0);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
