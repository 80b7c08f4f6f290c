/*
 * Event with a fixed Hebrew name whose bundle holds the screen name and the category.
 */
package analytics;

public final class ScreenCategoryEvent extends AnalyticsEvent {
    public ScreenCategoryEvent(String screenName, String category) {
        super("אנדרואיד_קטגוריות");
        this.getBundle().putString("screen", screenName);
        this.getBundle().putString("category", category);
    }
}
