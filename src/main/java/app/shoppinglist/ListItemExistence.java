package app.shoppinglist;

/**
 * A shopping list as offered for adding one item, with whether the item is already in it. Lists
 * that already hold the item (and the "no lists" row) are shown as header rows that cannot be
 * picked.
 */
public class ListItemExistence {

    private final int id;
    private final String name;
    private final boolean exists;

    public ListItemExistence(int id, String name, boolean exists) {
        this.id = id;
        this.name = name;
        this.exists = exists;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isHeader() {
        return exists;
    }
}
