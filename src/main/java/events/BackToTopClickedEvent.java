package events;

/**
 * Posted when the back-to-top button is tapped; the lists on screen scroll back to their first row.
 */
public class BackToTopClickedEvent {
}
