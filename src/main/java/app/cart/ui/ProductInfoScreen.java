package app.cart.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dramenex.shoppingapp.R;

import app.dialogs.ImageLoader;
import app.item.Item;

/** Cart-binder variant used on the product info screen. */
public class ProductInfoScreen extends CartItemBinder
{
    public ProductInfoScreen(Context p_context, View p_rootView, Item p_item)
    {
        super(p_context, p_rootView, p_item, null);
    }

    public View createView()
    {
        // Uses the large image, unlike the list variants.
        ImageLoader.loadImage(holder.context, holder.productImage, holder.item.getImgBig());

        // Attached on every call with a null callback; there is no isNewHolder check here.
        setListeners(null);
        updateFavoriteButton();

        // These info views must exist in this layout, or findViewById returns null.
        TextView barcodeLabel = (TextView)holder.rootView.findViewById(R.id.item_info_barcode_value);
        barcodeLabel.setText(holder.item.getBarcode());

        String unitsDescription = holder.item.getWeightUnitDesc();
        // An empty description hides the label; a null one would throw on equals.
        if(unitsDescription.equals(""))
        {
            holder.rootView.findViewById(R.id.item_info_availability_label).setVisibility(View.GONE);
        }
        else
        {
            holder.rootView.findViewById(R.id.item_info_availability_label).setVisibility(View.VISIBLE);
            ((TextView)holder.rootView.findViewById(R.id.item_info_availability_label)).setText(unitsDescription);
        }

        // Same rule as above: empty hides the label, and null would throw.
        String conversionDescription = holder.item.getUnitToWeightConversionDesc();
        if(conversionDescription.equals(""))
        {
            holder.rootView.findViewById(R.id.item_info_conversion_label).setVisibility(View.GONE);
        }
        else
        {
            holder.rootView.findViewById(R.id.item_info_conversion_label).setVisibility(View.VISIBLE);
            ((TextView)holder.rootView.findViewById(R.id.item_info_conversion_label)).setText(conversionDescription);
        }

        return holder.rootView;
    }

    /**
     * Called after the kilo/unit toggle of the product page has set the item's new quantity and
     * quantity type and written the amount into the quantity field. An item already in the cart
     * is synced with them; otherwise the amount only waits in the field.
     */
    public void updateQuantity(double quantity)
    {
        if (holder.item.getAdjustedPrice() > 0)
        {
            addToCart(holder.resultListener);
        }
    }
}
