package events;

/**
 * Posted when a fragment comes on screen, naming its class.
 */
public class FragmentPresentedEvent {
    public final Class fragmentClass;

    public FragmentPresentedEvent(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
