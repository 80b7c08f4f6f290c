/*
 * Pairs a GroupType with the item list it shows; the list is kept as given.
 */
package app.catalog;

import java.util.List;

import app.item.Item;

class ItemGroup {
    GroupType type;
    List<Item> items;

    public ItemGroup(GroupType type, List<Item> items) {
        this.type = type;
        this.items = items;
    }

    public GroupType getType() {
        return this.type;
    }

    public List<Item> getItems() {
        return this.items;
    }
}
