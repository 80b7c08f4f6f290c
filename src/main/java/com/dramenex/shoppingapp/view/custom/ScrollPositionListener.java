/*
 * RecyclerView scroll listener that posts a BackToTopVisibilityEvent after each scroll, true when
 * the first visible item is past position 0. It does so only when the layout manager is a
 * LinearLayoutManager.
 */
package com.dramenex.shoppingapp.view.custom;

import events.BackToTopVisibilityEvent;

import org.greenrobot.eventbus.EventBus;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollPositionListener extends RecyclerView.OnScrollListener {
   /**
    * Package-private, so only views in this package can create it.
    */
   ScrollPositionListener() {
   }

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      LinearLayoutManager manager;
      // Grid layouts pass this check because GridLayoutManager extends LinearLayoutManager; other
      // managers or a null manager post nothing.
      if (layoutManager instanceof LinearLayoutManager) {
         manager = (LinearLayoutManager)layoutManager;
      } else {
         manager = null;
      }

      if (manager != null) {
         // findFirstVisibleItemPosition can return -1 when nothing is shown, and since only values
         // above 0 count, that posts false.
         EventBus.getDefault().post(new BackToTopVisibilityEvent(manager.findFirstVisibleItemPosition() > 0));
      }

   }
}
