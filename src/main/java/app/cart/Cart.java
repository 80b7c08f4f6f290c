package app.cart;

/**
 * The cart summary the server calculates: the items' net total, the delivery fee, the savings, the
 * order total, the smallest net total an order may have, and the net total without the items that
 * do not count towards that minimum.
 */
public class Cart {
    private final Double subtotal;
    private final Double deliveryFee;
    private final Double savings;
    private final Double total;
    private final Double minimumCartPrice;
    private final Double subtotalWithoutExcludedItems;

    public Cart(double subtotal, double deliveryFee, double savings, double total, double minimumCartPrice,
                double subtotalWithoutExcludedItems) {
        this.subtotal = subtotal;
        this.deliveryFee = deliveryFee;
        this.savings = savings;
        this.total = total;
        this.minimumCartPrice = minimumCartPrice;
        this.subtotalWithoutExcludedItems = subtotalWithoutExcludedItems;
    }

    public Double getSubtotal() {
        return subtotal;
    }

    public Double getDeliveryFee() {
        return deliveryFee;
    }

    public Double getSavings() {
        return savings;
    }

    public Double getTotal() {
        return total;
    }

    public Double getMinimumCartPrice() {
        return minimumCartPrice;
    }

    public Double getSubtotalWithoutExcludedItems() {
        return subtotalWithoutExcludedItems;
    }
}
