package sort;

/**
 * The sort choices of the products screen, with the SortBy code and direction each sends to the
 * server. SortBy 0 and a null direction leave the server's own order.
 */
public enum SortOption {
    NONE(0, null),
    LOW_TO_HIGH(1, false),
    HIGH_TO_LOW(1, true),
    PRICE_NET_LOW_TO_HIGH(2, false),
    PRICE_NET_HIGH_TO_LOW(2, true);

    private final int sortBy;
    private final Boolean descending;

    SortOption(int sortBy, Boolean descending) {
        this.sortBy = sortBy;
        this.descending = descending;
    }

    public int getSortBy() {
        return sortBy;
    }

    public Boolean getDescending() {
        return descending;
    }
}
