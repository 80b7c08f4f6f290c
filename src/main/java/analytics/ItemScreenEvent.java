/*
 * Event with a fixed Hebrew name whose bundle holds the screen name and the item.
 */
package analytics;

public final class ItemScreenEvent extends AnalyticsEvent {
    public ItemScreenEvent(String screenName, String item) {
        super("אנדרואיד_תפריט_עליון");
        this.getBundle().putString("screen", screenName);
        this.getBundle().putString("item", item);
    }
}
