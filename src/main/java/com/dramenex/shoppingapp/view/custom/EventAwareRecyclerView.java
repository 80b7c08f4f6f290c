package com.dramenex.shoppingapp.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import events.BackToTopClickedEvent;

import P2.c_2;
import P2.l_2;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Pairs constructor registration with removal on detach; re-attaching does not register again.
 */
public final class EventAwareRecyclerView extends RecyclerView {
   public EventAwareRecyclerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      c_2.c().o(this);
      // ScrollPositionListener posts the back-to-top visibility for this list.
      l(new ScrollPositionListener());
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      c_2.c().q(this);
   }

   @l_2(
      threadMode = ThreadMode.MAIN
   )
   public final void onToggleBackToTopButtonEvent(BackToTopClickedEvent event) {
      this.p1(0);
   }
}
