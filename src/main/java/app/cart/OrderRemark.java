package app.cart;

/**
 * One of the remarks the user picks for an order (server "Id" and "Remark").
 */
public class OrderRemark {
    private final int id;
    private final String text;

    public OrderRemark(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
