/*
 * Builds a purchase event holding the transaction id, the shipping cost, the paid value, currency
 * ILS and an items array of Bundles that ItemsMapper builds, one per item.
 */
package analytics;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

import app.item.Item;

public final class PurchaseEvent extends AnalyticsEvent {
    public static final PurchaseEvent.ItemsMapper mapper = new PurchaseEvent.ItemsMapper();

    public PurchaseEvent(String transactionId, double moneyPaid, double shipping, ArrayList items) {
        super("purchase");
        this.getBundle().putString("transaction_id", transactionId);
        this.getBundle().putDouble("shipping", shipping);
        this.getBundle().putString("currency", "ILS");
        this.getBundle().putDouble("value", moneyPaid);
        // The outer class can call the private toBundles because ItemsMapper is a nested member of
        // it.
        this.getBundle().putParcelableArray("items", mapper.toBundles(items));
    }

    public static final class ItemsMapper {
        private final Parcelable[] toBundles(ArrayList items) {
            ArrayList bundles = new ArrayList<>();

            for (Object element : items) {
                // Each element must be an Item, or the cast throws ClassCastException. An empty
                // list gives an empty array.
                Item item = (Item) element;
                Bundle bundle = new Bundle();
                // item_id is stored as an int here, while CartChangeEvent stores it as a string.
                bundle.putInt("item_id", item.getItemId());
                bundle.putString("item_name", item.getName());
                bundle.putString("item_brand", item.getManufacturerName());
                bundle.putDouble("price", item.getPriceNET());
                bundle.putString("item_category", item.getCategoryName());
                bundle.putString("item_variant", item.getCategoryName());
                // This passes mask 4, the same as CartChangeEvent, so the quantity and value for
                // each item come from the base price path.
                AnalyticsEvent.QuantityHelper.putQuantityWithDefaults(AnalyticsEvent.helper, bundle, item, 0.0D, 4, null);
                bundles.add(bundle);
            }

            return (Parcelable[]) bundles.toArray(new Parcelable[0]);
        }

        private ItemsMapper() {
        }
    }
}
