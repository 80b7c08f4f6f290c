package order;

/**
 * A statement shown as a check box at checkout; a required one must be checked before paying.
 */
public class OrderAcknowledgement {
    private final int id;
    private final boolean required;
    private final String text;

    public OrderAcknowledgement(int id, boolean required, String text) {
        this.id = id;
        this.required = required;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public boolean isRequired() {
        return required;
    }

    public String getText() {
        return text;
    }
}
