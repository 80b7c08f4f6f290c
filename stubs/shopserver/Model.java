/*
 * Stand-in for the shop server's records (api.shop.example / api.grocery.example): users, sessions
 * with their carts, orders and drafts, and shopping lists, all kept in memory by ShopServer.
 */
package shopserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class Model {

    private Model() {}

    /** One cart, list or order line: quantity in units (type 1) or kilos (type 2). */
    static final class Line {
        int type;
        double quantity;

        Line(int type, double quantity) {
            this.type = type;
            this.quantity = quantity;
        }

        Line copy() {
            return new Line(type, quantity);
        }
    }

    /** Item id to line, in the order the items were added. */
    static final class Cart extends LinkedHashMap<Integer, Line> {
        Cart copy() {
            Cart c = new Cart();
            forEach((id, line) -> c.put(id, line.copy()));
            return c;
        }
    }

    static final class User {
        int id;
        String password;
        JSONObject info;
        final List<JSONObject> addresses = new ArrayList<>();
        final List<JSONObject> cards = new ArrayList<>();
        final Set<Integer> favorites = new LinkedHashSet<>();
        final Map<Integer, ShoppingList> lists = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        final Map<Integer, JSONObject> remarks = new HashMap<>();
        final Set<String> readNotifications = new LinkedHashSet<>();
        Cart cart = new Cart();
        /** The cart built as a guest on the same device, waiting for the merge choice. */
        Cart guestCart;
        /** The draft order whose items were put back into the cart for editing. */
        Order editedDraft;
        Integer pickupStoreId;
        boolean mustChangePassword;
        boolean deleted;

        String email() {
            return info.optString("Email");
        }
    }

    /** A guest or a logged-in user on one device; a user's sessions share the user's cart. */
    static final class Session {
        User user;
        Cart cart = new Cart();
        Map<Integer, JSONObject> remarks = new HashMap<>();
        String udid = "";
        String pushToken;
        long lastUsed = System.currentTimeMillis();

        void attach(User u) {
            user = u;
            cart = u.cart;
            remarks = u.remarks;
        }
    }

    static final class Order {
        User owner;
        int id;
        int comaxId;
        LocalDateTime created;
        LocalDateTime due;
        int slotId;
        Integer addressId;
        Integer storeId;
        Cart lines = new Cart();
        double net;
        double regular;
        double shipping;
        boolean draft;
        boolean cancelled;
        String ccToken;
        boolean keepCC;
        int payments;
        int orderRemarkId;
        int shipmentRemarkId;
        String note = "";
        List<Integer> acks = new ArrayList<>();

        String draftId() {
            return "D" + id;
        }
    }

    static final class ShoppingList {
        int id;
        String name;
        Cart items = new Cart();
    }

    /** A sign-up or password-reset code sent by SMS. */
    static final class Verification {
        String code;
        boolean verified;
        User user;
        String mobile = "";
        String email = "";
    }
}
