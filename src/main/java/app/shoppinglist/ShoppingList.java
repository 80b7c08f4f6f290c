package app.shoppinglist;

/**
 * One of the user's saved shopping lists, as listed by ShoppingListApi.fetchShoppingLists. The
 * title can be changed in place when the user renames the list.
 */
public class ShoppingList {

    private final int id;
    private String title;
    private final int itemsCount;

    public ShoppingList(int id, String title, int itemsCount) {
        this.id = id;
        this.title = title;
        this.itemsCount = itemsCount;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
