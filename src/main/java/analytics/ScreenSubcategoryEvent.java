/*
 * Event with a fixed Hebrew name whose bundle holds the screen name and the subcategory.
 */
package analytics;

public final class ScreenSubcategoryEvent extends AnalyticsEvent {
    public ScreenSubcategoryEvent(String screenName, String subcategory) {
        super("אנדרואיד_תת_קטגוריות");
        this.getBundle().putString("screen", screenName);
        this.getBundle().putString("subcategory", subcategory);
    }
}
