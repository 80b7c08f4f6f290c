/*
 * Turns a promotion id into what the promotion dialog needs. The constructor asks ItemRepository
 * for the promotion's items at once. On reply, it passes the description, the item count and the
 * items to the listener, together with a SaleItemsAdapter. Both the adapter's callbacks and the
 * error handler look up the current screen through one shared FragmentNavigator at the moment they
 * run, not when they are built.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dramenex.shoppingapp.R;
import com.dramenex.shoppingapp.view.screens.BaseFragment;
import com.dramenex.shoppingapp.view.screens.main.BasketFragment;

import java.util.List;

import app.cart.ui.SaleListItemScreen;
import app.customer.ItemRepository;
import app.item.Item;

/**
 * Fetches a promotion's items for the promotion dialog and hands them on with a list adapter whose
 * rows put them in the cart. A change made there refreshes the basket when the basket is the
 * screen underneath.
 */
public class PromotionFetcher {

    public interface PromotionListener {
        /**
         * baseValue is the number of items the promotion asks for; 0 when it has none.
         */
        void onFetched(String description, int baseValue, List<Item> items, ListAdapter adapter);
    }

    /**
     * The context must be an activity, since FragmentNavigator casts it to FragmentActivity. The
     * request starts here, so constructing the object is the whole call. The reply's itemsCount
     * becomes the listener's baseValue.
     */
    public PromotionFetcher(Context context, int promotionId, PromotionListener listener) {
        FragmentNavigator navigator = new FragmentNavigator((Activity) context);
        // An error goes to whichever fragment fills the container when the error arrives, and that
        // fragment must be a BaseFragment.
        new ItemRepository(context, error -> ((BaseFragment) navigator.getCurrentFragment()).handleError(error))
                .getMivzaItems(promotionId, (id, description, itemsCount, items) ->
                        listener.onFetched(description, itemsCount, items, new SaleItemsAdapter(context, items, navigator)));
    }

    private static class SaleItemsAdapter extends ArrayAdapter<Item> {
        private final BasketFragment.CartSummaryDataChanged summaryChanged;
        private final BasketFragment.AddedItemsFromSaleList itemsAdded;

        SaleItemsAdapter(Context context, List<Item> items, FragmentNavigator navigator) {
            super(context, R.layout.basket_item_row, items);
            // The basket is looked up at call time, so a change refreshes the basket's summary
            // only while the basket is shown, and does nothing on any other screen.
            summaryChanged = () -> {
                Fragment current = navigator.getCurrentFragment();
                if (current instanceof BasketFragment)
                    ((BasketFragment) current).setCartSummaryData();
            };
            // Uses the same lookup, but adding items reloads the whole basket list rather than
            // only its summary.
            itemsAdded = () -> {
                Fragment current = navigator.getCurrentFragment();
                if (current instanceof BasketFragment)
                    ((BasketFragment) current).loadCartData();
            };
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused, and only a null convertView inflates a fresh
            // basket_item_row. SaleListItemScreen binds the item at this position, and its
            // createView result is what the list shows.
            View row = convertView;
            if (row == null)
                row = LayoutInflater.from(getContext()).inflate(R.layout.basket_item_row, parent, false);
            return new SaleListItemScreen(getContext(), row, getItem(position), summaryChanged, itemsAdded).createView();
        }
    }
}
