/*
 * Binds one cart row and alternates its background: the background view shows on even positions
 * and is removed on odd ones. Listeners are attached only for a new holder, with no result
 * callback.
 */
package app.cart.ui;

import android.content.Context;
import android.view.View;

import com.dramenex.shoppingapp.R;

import app.dialogs.ImageLoader;
import app.item.Item;

/** Cart-binder variant that shows a background on every other row. */
public class AlternatingRowScreen extends CartItemBinder
{
    int position;

    public AlternatingRowScreen(Context p_context, View p_rootView, Item p_item, int mPosition, ItemChangeListener p_itemListener)
    {
        super(p_context, p_rootView, p_item, p_itemListener);

        this.position = mPosition;
    }

    private void applyRowBackground()
    {
        // Example: positions 0, 2 and 4 show the background; positions 1 and 3 get GONE, so the
        // view takes no layout space.
        if(position % 2 == 0)
        {
            holder.rootView.findViewById(R.id.tile_products_background_view).setVisibility(View.VISIBLE);
        }
        else
        {
            holder.rootView.findViewById(R.id.tile_products_background_view).setVisibility(View.GONE);
        }
    }

    public View createView()
    {
        applyRowBackground();
        ImageLoader.loadImage(holder.context, holder.productImage, holder.item.getImg());

        setupClickTarget();

        if(isNewHolder)
        {
            setListeners(null);
        }
        setupVariants();

        return holder.rootView;
    }
}
