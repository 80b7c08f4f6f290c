/*
 * Process-wide map from item id to Item, created together with the singleton on the first
 * getInstance call. Putting an item whose id is already present replaces the earlier entry.
 */
package app.customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.item.Item;

public class ItemCache {

    private static HashMap<Integer, Item> itemsById;

    private static ItemCache instance = null;

    public static ItemCache getInstance() {

        if (instance == null) {
            instance = new ItemCache();
            itemsById = new HashMap<>();
        }
        return instance;
    }

    public void putItem (Item item) {
        itemsById.put(item.getItemId(), item);
    }

    public void clear() {
        itemsById.clear();
    }

    public Item getItem (int itemId) {
        return itemsById.get(itemId);
    }

    /** Replaces each item that is already cached with its cached instance. */
    public List<Item> refreshItems(List<Item> itemsFromServer) {

        List<Item> refreshedItems = new ArrayList<>();

        for (Item itemFromServer : itemsFromServer) {

            Item item = getItem(itemFromServer.getItemId());
            // Order and length match the input. For server items 5 and 7 with only 7 cached, the
            // result is the server's 5 followed by the cached 7.
            refreshedItems.add(item != null ? item : itemFromServer);
        }

        return refreshedItems;
    }

}
