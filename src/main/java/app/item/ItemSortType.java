package app.item;

/**
 * A sort the server offers for a sub-category's items (Sorts.Types): its code and its name.
 */
public class ItemSortType {
    final int type;
    final String name;

    public ItemSortType(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
