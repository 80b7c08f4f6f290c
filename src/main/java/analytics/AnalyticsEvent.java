/*
 * Base for every analytics event: it holds a name fixed at construction and a Bundle that
 * subclasses fill with parameters, and FirebaseTracker sends both as they are. QuantityHelper
 * writes the quantity, quantity_kg, quantity_type and value keys into a Bundle for a given item.
 */
package analytics;

import android.os.Bundle;

import app.item.Item;

public abstract class AnalyticsEvent {
    private final String name;
    private final Bundle bundle;
    /**
     * One shared, stateless helper that subclasses reuse, since they cannot create their own
     * because the QuantityHelper constructor is private.
     */
    public static final AnalyticsEvent.QuantityHelper helper = new AnalyticsEvent.QuantityHelper();

    public final Bundle getBundle() {
        return this.bundle;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return "AnalyticsEvent(name='" + this.name + "', bundle=" + this.bundle + ')';
    }

    public AnalyticsEvent(String name) {
        this.name = name;
        this.bundle = new Bundle();
    }

    public static final class QuantityHelper {
        public final void putQuantity(Bundle bundle, Item item, double due) {
            // Whole-unit branch: the long cast truncates due, so 2.7 becomes quantity 2, and
            // quantity_kg is 0.
            if (item.getQuantityType() == 1 && !item.isSingleQuantity()) {
                bundle.putLong("quantity", (long) due);
                bundle.putDouble("quantity_kg", 0.0D);
                bundle.putInt("quantity_type", 0);
                bundle.putDouble("value", item.getCalculatedPriceNET() > 0.0D ? item.getCalculatedPriceNET() : item.getPriceNET() * due);
            } else {
                if (item.isSingleQuantity()) {
                    // Weight branch: a due of 3 with conversion rate 0.5 becomes 1.5, and the
                    // value below also uses the converted 1.5.
                    due *= item.getConversionRate();
                }

                bundle.putLong("quantity", 1L);
                bundle.putDouble("quantity_kg", due);
                bundle.putInt("quantity_type", 1);
                // A positive calculated NET price is used as the value; otherwise the value is the
                // NET price times due.
                bundle.putDouble("value", item.getCalculatedPriceNET() > 0.0D ? item.getCalculatedPriceNET() : item.getPriceNET() * due);
            }
        }

        // When bit 4 of the mask is set, the amount falls back to the item's base price.
        public static void putQuantityWithDefaults(AnalyticsEvent.QuantityHelper target, Bundle bundle, Item item, double due, int mask, Object unused) {
            if ((mask & 4) != 0) {
                due = item.getBasePrice();
            }

            target.putQuantity(bundle, item, due);
        }

        private QuantityHelper() {
        }
    }
}
