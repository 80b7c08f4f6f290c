package analytics;

public final class BeginCheckoutEvent extends AnalyticsEvent {
    /**
     * Fixed event name with no parameters.
     */
    public BeginCheckoutEvent() {
        super("begin_checkout");
    }
}
