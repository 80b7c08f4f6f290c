package events;

/**
 * Posted while a list scrolls: visible is true once the list has moved past its first row.
 */
public class BackToTopVisibilityEvent {
    public final boolean visible;

    public BackToTopVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
