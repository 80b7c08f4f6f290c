/*
 * Search event that carries the given term under the search_term key.
 */
package analytics;

public final class SearchEvent extends AnalyticsEvent {
    public SearchEvent(String searchTerm) {
        super("search");
        this.getBundle().putString("search_term", searchTerm);
    }
}
