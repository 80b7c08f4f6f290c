/*
 * Binds an item row on the saved shopping list. On a successful cart result, while
 * SavedShoppingListFragment is current, it rebuilds the item's cart entry from its base price,
 * quantity type and name, or clears it when the base price is 0. It then passes the item to the
 * fragment and has the fragment recheck the add-all visibility.
 */
package app.cart.ui;

import android.content.Context;
import android.view.View;

import com.dramenex.shoppingapp.view.screens.main.SavedShoppingListFragment;

import app.dialogs.ImageLoader;
import app.item.CartEntry;
import app.item.Item;

/** Cart-binder variant used on the "saved / shopping list" screen. */
public class SavedListItemScreen extends CartItemBinder
{
    boolean hideFooter;

    public SavedListItemScreen(Context p_context, View p_rootView, Item p_item, boolean p_hideFooter)
    {
        super(p_context, p_rootView, p_item, null);

        this.hideFooter = p_hideFooter;
    }

    public View createView()
    {
        ImageLoader.loadImage(holder.context, holder.productImage, holder.item.getImg());

        updateStockIcon();
        hideFavoriteButton();

        // Only in-stock items get the click target set up; out-of-stock rows skip it.
        if(holder.item.isInStock())
        {
            setupClickTarget();
        }
        setupVariants();

        if(isNewHolder)
        {
            setListeners(bundle ->
            {
                boolean isOkRes = bundle.getBoolean("IsOk");
                if(isOkRes)
                {
                    if(holder.navigator.getCurrentFragment() instanceof SavedShoppingListFragment)
                    {
                        // modItem is the same object as holder.item, so the cart entry is set on
                        // the bound item itself.
                        Item modItem = holder.item;

                        // Removal elsewhere sets the base price to 0.0, so exactly 0 clears the
                        // cart entry; any other value, for example 1.5, becomes a new CartEntry.
                        if(modItem.getBasePrice()!=0)
                        {
                            CartEntry cartEntry = new CartEntry(holder.item.getBasePrice(), holder.item.getQuantityType(), holder.item.getName());
                            modItem.setCartEntry(cartEntry);
                        }
                        else
                        {
                            modItem.setCartEntry(null);
                        }

                        ((SavedShoppingListFragment)holder.navigator.getCurrentFragment()).changeItem(modItem);
                        ((SavedShoppingListFragment)holder.navigator.getCurrentFragment()).checkAddAllVisibility();
                    }
                }
            });
        }

        // GONE removes the details panel from layout entirely, while BasketItemScreen uses
        // INVISIBLE.
        if(hideFooter)
        {
            holder.detailsPanel.setVisibility(View.GONE);
        }
        else
        {
            holder.detailsPanel.setVisibility(View.VISIBLE);
        }

        return holder.rootView;
    }
}
