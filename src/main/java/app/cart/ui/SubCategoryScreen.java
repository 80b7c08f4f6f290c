/*
 * Binds an item tile in a subcategory grid and wires its title to open the item's subcategory
 * product list. When showAddItems and allowAddItems are both set, the title becomes a clickable
 * "more in category" link. showAddItems alone hides the details panel but keeps its space.
 * Successful cart results rebuild the item's cart entry and go to the optional public listener.
 */
package app.cart.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.dramenex.shoppingapp.view.screens.main.ProductsBySubCategoryFragment;

import java.util.ArrayList;

import app.customer.AppConfig;
import app.dialogs.ImageLoader;
import app.item.CartEntry;
import app.item.Item;

import catalog.Category;
import catalog.Section;
import com.dramenex.shoppingapp.R;

/**
 * Cart-binder variant used on the subcategory grid screen.
 */
public class SubCategoryScreen extends CartItemBinder
{
    private boolean allowAddItems;
    private boolean showAddItems;

    private int firstIndex;
    private int lastIndex;

    /**
     * Set from outside after construction; while it is null, successful cart results are neither
     * forwarded nor used to rebuild the cart entry.
     */
    public ItemUpdateListener listener;

    public SubCategoryScreen(Context p_context, View p_rootView, Item p_item, boolean p_allowAddItems, boolean p_showAddItems, int p_firstIndex, int p_lastIndex, ItemChangeListener p_itemListener)
    {
        super(p_context, p_rootView, p_item, p_itemListener);

        this.allowAddItems = p_allowAddItems;
        this.showAddItems = p_showAddItems;

        this.firstIndex = p_firstIndex;
        this.lastIndex = p_lastIndex;
    }

    public View bindView()
    {
        ImageLoader.loadImage(holder.context, holder.productImage, holder.item.getImg());

        updateStockIcon();
        setupClickTarget();
        setupVariants();

        if(isNewHolder)
        {
            setListeners(bundle ->
            {
                boolean isOkRes = bundle.getBoolean("IsOk");
                if(isOkRes)
                {
                    if(listener != null)
                    {
                        Item modItem = holder.item;

                        // Same rule as the saved list: a base price of 0 clears the cart entry,
                        // and any other value rebuilds it from base price, quantity type and name.
                        if(modItem.getBasePrice()!=0)
                        {
                            CartEntry cartEntry = new CartEntry(modItem.getBasePrice(), modItem.getQuantityType(), modItem.getName());
                            modItem.setCartEntry(cartEntry);
                        }
                        else
                        {
                            modItem.setCartEntry(null);
                        }

                        listener.onItemUpdated(modItem);
                    }
                }
            });
        }

        updateFavoriteButton();

        // Bound on every call, not only for a new holder.
        holder.titleLabel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();

                // Builds a minimal Section and Category from the item's ids and names, passing
                // empty strings and empty lists for the remaining arguments, and tells the target
                // screen to hide its subcategory navigation.
                Section cat = new Section(holder.item.getCategoryId(), holder.item.getCategoryName(), "", new ArrayList<>(), new ArrayList<>());
                Category subcategory = new Category(holder.item.getSubCategoryId(), holder.item.getSubCategoryName(), "");
                bundle.putParcelable("SelectedCategory", cat);
                bundle.putParcelable("SubCategory", subcategory);
                bundle.putBoolean("ShowSubCategoryNavigation", false);

                holder.navigator.navigateTo(ProductsBySubCategoryFragment.class, bundle, true);
            }
        });

        if (showAddItems && allowAddItems)
        {
            String titleText = null;

            AppConfig appConfig = AppConfig.getInstance();
            // A configured R_ADD_ITEMS_02 text overrides the string resource. With config text
            // "See more" and subcategory "Dairy", the title is "See more Dairy>>"; the resource
            // branch instead appends "Dairy >>" directly after the resource text.
            if(appConfig.hasValue("R_ADD_ITEMS_02"))
            {
                titleText = appConfig.getValue("R_ADD_ITEMS_02") + " " + holder.item.getSubCategoryName() + ">>";
            }
            else
            {
                titleText = holder.context.getString(R.string.more_in_category) + holder.item.getSubCategoryName() + " >>";
            }

            holder.titleLabel.setText(titleText);
            holder.titleLabel.setContentDescription(titleText);

            // Resolves the theme's selectableItemBackground so the clickable title gets the
            // standard touch feedback.
            TypedValue typedValue = new TypedValue();
            holder.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            holder.titleLabel.setBackgroundResource(typedValue.resourceId);

            holder.titleLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.titleLabel.setVisibility(View.GONE);
        }

        // Depends only on showAddItems: with showAddItems true and allowAddItems false, the title
        // is GONE and the details panel is INVISIBLE.
        if(showAddItems)
        {
            holder.detailsPanel.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.detailsPanel.setVisibility(View.VISIBLE);
        }

        return holder.rootView;
    }
}
