/*
 * Event with a fixed Hebrew name whose bundle holds the screen name and the recipe.
 */
package analytics;

public final class RecipeScreenEvent extends AnalyticsEvent {
    public RecipeScreenEvent(String screenName, String recipe) {
        super("אנדרואיד_לחיצה_על_מתכון");
        this.getBundle().putString("screen", screenName);
        this.getBundle().putString("recipe", recipe);
    }
}
