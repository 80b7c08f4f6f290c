package com.dramenex.shoppingapp.view.custom;

import events.BackToTopVisibilityEvent;

import P2.c_2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollPositionListener extends RecyclerView.OnScrollListener {
   ScrollPositionListener() {
   }

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      LinearLayoutManager manager;
      // Subclasses of LinearLayoutManager also match; other layout managers post no visibility
      // event.
      if (layoutManager instanceof LinearLayoutManager) {
         manager = (LinearLayoutManager)layoutManager;
      } else {
         manager = null;
      }

      if (manager != null) {
         c_2.c().k(new BackToTopVisibilityEvent(manager.t2() > 0));
      }

   }
}
