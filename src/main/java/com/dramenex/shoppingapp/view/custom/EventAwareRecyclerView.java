/*
 * RecyclerView that scrolls smoothly back to position 0 when a BackToTopClickedEvent is posted. It
 * registers with EventBus in its constructor and unregisters on detach.
 */
package com.dramenex.shoppingapp.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import events.BackToTopClickedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class EventAwareRecyclerView extends RecyclerView {
   public EventAwareRecyclerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      EventBus.getDefault().register(this);
      // The attached listener posts the back-to-top visibility event while the list scrolls.
      addOnScrollListener(new ScrollPositionListener());
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      EventBus.getDefault().unregister(this);
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onToggleBackToTopButtonEvent(BackToTopClickedEvent event) {
      this.smoothScrollToPosition(0);
   }
}
