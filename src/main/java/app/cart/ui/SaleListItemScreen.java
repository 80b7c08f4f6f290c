/*
 * Binds a sale-list item row with swipe dragging locked. On a successful cart result it notifies
 * the cart summary listener and then the added-items listener. The result callback is registered
 * only for a new holder. Image, click target, variants, stock icon and the hidden favorite button
 * are set up on every bind.
 */
package app.cart.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dramenex.shoppingapp.view.screens.main.BasketFragment;
import com.dramenex.shoppingapp.view.swipereveallayout.SwipeRevealLayout;

import app.dialogs.ImageLoader;
import app.item.Item;

/** Cart-binder variant used on the sales/promotion list screen. */
public class SaleListItemScreen extends CartItemBinder
{
    BasketFragment.CartSummaryDataChanged cartSummaryListener;
    BasketFragment.AddedItemsFromSaleList addedItemsListener;

    public SaleListItemScreen(Context p_context, View p_rootView, Item p_item,
                              BasketFragment.CartSummaryDataChanged p_cartSummaryListener,
                              BasketFragment.AddedItemsFromSaleList p_addedItemsListener)
    {
        super(p_context, p_rootView, p_item, null);

        this.cartSummaryListener = p_cartSummaryListener;
        this.addedItemsListener = p_addedItemsListener;
    }

    public View createView()
    {
        // The drag lock applies only when the root view is a SwipeRevealLayout; any other root
        // view is left unchanged.
        if(holder.rootView instanceof SwipeRevealLayout)
        {
            ((SwipeRevealLayout)holder.rootView).setLockDrag(true);
        }
        ImageLoader.loadImage(holder.context, holder.productImage, holder.item.getImg());

        setupClickTarget();

        if(isNewHolder)
        {
            setListeners(new CartItemBinder.ResultCallback()
            {
                @Override
                public void onResult(Bundle bundle)
                {
                    // Both listeners come straight from the constructor without checks, so they
                    // must be non-null by the time a successful result arrives.
                    boolean isOkRes = bundle.getBoolean("IsOk");
                    if (isOkRes)
                    {
                        cartSummaryListener.onDataChanged();
                        addedItemsListener.onAdded();
                    }
                }
            });
        }

        setupVariants();
        updateStockIcon();

        hideFavoriteButton();

        return holder.rootView;
    }
}
