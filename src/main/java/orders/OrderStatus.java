package orders;

/**
 * The order states the server sends as "Order_Status".
 */
public enum OrderStatus {
    DRAFT_ORDER(1),
    DRAFT_ORDER_IN_EDIT(2),
    DRAFT_ORDER_CLOSED(3),
    FINAL_ORDER(4),
    CANCELED_ORDER(5);

    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
