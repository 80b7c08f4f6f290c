/*
 * Binds a cart item row whose add-to-cart result, when successful and while a BasketFragment is
 * the current fragment, reloads the basket data and then refreshes the cart summary. The result
 * callback is registered only for a new holder, and the actions layout is kept occupying its space
 * instead of collapsing.
 */
package app.cart.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.BasketFragment;

import app.dialogs.FragmentNavigator;
import app.dialogs.ImageLoader;
import app.item.Item;

/** Cart-binder variant that reloads the basket data after a cart change. */
public class BasketLoadScreen extends CartItemBinder
{
    public BasketLoadScreen(Context p_context, View p_rootView, Item p_item)
    {
        super(p_context, p_rootView, p_item, null);
    }

    @Override
    protected void setListeners(CartItemBinder.ResultCallback callback)
    {
        super.setListeners(callback);
    }

    public View createView()
    {
        ImageLoader.loadImage(holder.context, holder.productImage, holder.item.getImg());

        if(isNewHolder)
        {
            setListeners(new CartItemBinder.ResultCallback()
            {
                @Override
                public void onResult(Bundle bundle)
                {
                    // A result bundle without the IsOk key reads as false, so nothing is
                    // refreshed.
                    boolean isOkRes = bundle.getBoolean("IsOk");
                    if (isOkRes)
                    {
                        BaseFragment fragment = (BaseFragment) new FragmentNavigator((Activity)holder.context).getCurrentFragment();
                        // When any other fragment type is current, the successful result is
                        // ignored.
                        if(fragment instanceof BasketFragment)
                        {
                            ((BasketFragment)fragment).loadCartData();
                            ((BasketFragment)fragment).setCartSummaryData();
                        }
                    }
                }
            });
        }

        setupVariants();

        return holder.rootView;
    }

    @Override
    protected void updateVisibility()
    {
        super.updateVisibility();
        // Runs after the superclass has set visibility: a GONE actions layout is switched to
        // INVISIBLE so it keeps its layout space, and a null layout is skipped.
        if(holder.actionsLayout!=null && holder.actionsLayout.getVisibility()==View.GONE)
        {
            holder.actionsLayout.setVisibility(View.INVISIBLE);
        }
    }
}
