/*
 * Stand-in for the shop's server (https://api.shop.example and https://api.grocery.example, which
 * the app rewrites to this server's loopback address, keeping the path). A small working HTTP
 * server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1, state in memory, seeded from
 * stubs/shopserver/seed.json. It issues and checks tokens, keeps a cart per guest and per user,
 * favourites, lists, addresses, cards, orders and drafts, and sends SMS codes to the log.
 * Replies use the app's envelope {"IsOK":true,"Results":{...}}; failures are
 * {"IsOK":false,"ErrorResponse":{...}} with HTTP 200; a missing or stale token gets HTTP 401.
 */
package shopserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.Model.Cart;
import shopserver.Model.Line;
import shopserver.Model.Order;
import shopserver.Model.Session;
import shopserver.Model.ShoppingList;
import shopserver.Model.User;
import shopserver.Model.Verification;

public final class ShopServer {

    private static final Logger LOG = Logger.getLogger("shopserver");
    /** Order_Status texts by code: 1 draft, 2 draft being edited, 3 draft closed, 4 final, 5 cancelled. */
    private static final String[] STATUS = {"", "Open for changes", "Being edited", "In preparation", "Delivered", "Cancelled"};
    private static final String[] ADDRESS_KEYS = {"CityId", "City", "StreetId", "Street", "Zip", "Number", "Apartment",
            "Floor", "Entrance", "IsElevator", "Notes", "Structure", "Neighborhood", "IsDefault"};
    private static final String[] USER_KEYS = {"Email", "Fname", "LName", "Mobile_Prf", "Mobile", "Phone_Prf", "Phone", "IsMarketingAprvl"};
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$");

    private enum Auth { NONE, ANY, USER }

    private interface Handler {
        Object handle(Request r) throws Exception;
    }

    private record Route(String method, Pattern path, Auth auth, Handler handler) {}

    private record Token(Session session, long expires) {}

    /** A reply sent as it is, for the token endpoint, pages, the card form and invoices. */
    private record Reply(int status, String type, byte[] body) {
        static Reply json(int status, JSONObject body) {
            return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        }
    }

    /** A refused request, answered with IsOK false and this code and (ASCII) description. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private static final class Request {
        final HttpExchange exchange;
        final Map<String, String> query;
        final String body;
        Matcher match;
        Session session;

        Request(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.query = form(exchange.getRequestURI().getRawQuery());
            this.body = body;
        }

        JSONObject json() {
            try {
                return body.isBlank() ? new JSONObject() : new JSONObject(body);
            } catch (JSONException e) {
                throw new Fail(2, "The request body is not valid JSON");
            }
        }

        JSONObject obj() {
            JSONObject o = json().optJSONObject("Object");
            return o == null ? new JSONObject() : o;
        }

        String q(String key) {
            return query.getOrDefault(key, "");
        }

        int qi(String key) {
            try {
                return Integer.parseInt(q(key).trim());
            } catch (NumberFormatException e) {
                throw new Fail(2, "Missing or bad parameter " + key);
            }
        }

        int pi(int group) {
            return Integer.parseInt(match.group(group));
        }

        User user() {
            return session.user;
        }
    }

    private final HttpServer http;
    private final JSONObject seed;
    private final JSONObject rules;
    private final Catalog catalog;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    /** Users by lower-case e-mail. */
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Sign-up tokens ("R...") and password-reset tokens ("O...") with their SMS codes. */
    private final Map<String, Verification> verifications = new HashMap<>();
    /** One-time keys of the card form pages, to the user the card is saved for. */
    private final Map<String, User> cardForms = new HashMap<>();
    private final Map<String, Integer> pushStats = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String lastSmsCode = "";
    private int nextId = 1;
    private int nextOrderId = 1000;

    /** A server on the given port (0 = a free one), seeded from the file in system property shopserver.seed or stubs/shopserver/seed.json. */
    public ShopServer(int port) throws IOException {
        this(port, Paths.get(System.getProperty("shopserver.seed", "stubs/shopserver/seed.json")));
    }

    public ShopServer(int port, Path seedFile) throws IOException {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(seedFile), UTF_8));
            catalog = new Catalog(seed);
            rules = catalog.rules;
            for (JSONObject u : Catalog.list(seed.getJSONArray("users"))) seedUser(u);
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + seedFile + ": " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        routes();
    }

    public ShopServer start() {
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes one access token stale: its next use gets 401 (its refresh token still works). */
    public synchronized void expireToken(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /** Makes every access token issued so far stale; refresh tokens still work. */
    public synchronized void expireAllTokens() {
        accessTokens.clear();
    }

    /** Makes every refresh token issued so far stale too, as when the sessions end on the server: a refresh is refused. */
    public synchronized void expireAllRefreshTokens() {
        refreshTokens.clear();
    }

    /** Moves the due time of a user's draft (its Order_Draft_Id), as a later cut-off would; its alert comes DraftAlertMinutes before. */
    public synchronized void setDraftDue(String email, String draftId, LocalDateTime due) {
        order(users.get(email.toLowerCase(Locale.ROOT)), "", draftId).due = due;
    }

    /** The code in the last SMS sent (sign-up or password reset), as the log shows it. */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /** The configuration the app fetches (seed.json's "config"), live: a test may change it before the app asks. */
    public synchronized JSONObject config() {
        return seed.optJSONObject("config");
    }

    /** The server's rules (seed.json's "rules"), live: a test may change them. */
    public synchronized JSONObject rules() {
        return rules;
    }

    /** Push message id to the last status the app reported for it (1 received, 2 opened). */
    public synchronized Map<String, Integer> pushStats() {
        return new LinkedHashMap<>(pushStats);
    }

    /** What the server holds for a user (info, cart, favourites, lists, addresses, cards, orders with their acknowledgements), or null. */
    public synchronized JSONObject userState(String email) {
        User u = users.get(email.toLowerCase(Locale.ROOT));
        if (u == null) return null;
        try {
            JSONArray lists = new JSONArray();
            for (ShoppingList l : u.lists.values()) lists.put(new JSONObject().put("Id", l.id).put("Name", l.name).put("Items", lines(l.items)));
            JSONArray orders = new JSONArray();
            for (Order o : u.orders) orders.put(orderJson(o).put("Lines", lines(o.lines)).put("Acknowledgments", new JSONArray(o.acks)));
            return new JSONObject().put("UserInfo", u.info).put("Cart", lines(u.cart))
                    .put("Favorites", new JSONArray(u.favorites)).put("Lists", lists).put("Addresses", new JSONArray(u.addresses))
                    .put("Cards", new JSONArray(u.cards)).put("Orders", orders).put("PickupStoreId", u.pickupStoreId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The e-mail (or null for a guest) and cart of the session holding this access token, or null. */
    public synchronized JSONObject sessionState(String accessToken) {
        Token t = accessTokens.get(accessToken);
        if (t == null) return null;
        try {
            return new JSONObject().put("Email", t.session.user == null ? JSONObject.NULL : t.session.user.email())
                    .put("Cart", lines(t.session.cart));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server on the port given as the first argument (default 0) and prints the bound port. */
    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println(server.getPort());
    }

    // ---------------------------------------------------------------------------- transport

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            synchronized (this) {
                reply = dispatch(exchange, body);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Request failed: " + exchange.getRequestURI(), e);
            reply = new Reply(500, "application/json; charset=utf-8", ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        if (reply.body().length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body());
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange, String body) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Request r = new Request(exchange, body);
        boolean known = false;
        for (Route route : routes) {
            Matcher m = route.path().matcher(path);
            if (!m.matches()) continue;
            known = true;
            if (!route.method().equals(exchange.getRequestMethod())) continue;
            r.match = m;
            if (route.auth() != Auth.NONE) {
                Token t = accessTokens.get(bearer(exchange));
                if (t == null || t.expires() < System.currentTimeMillis()) {
                    return Reply.json(401, new JSONObject().put("Message", "Authorization has been denied for this request."));
                }
                r.session = t.session();
                r.session.lastUsed = System.currentTimeMillis();
                if (!udid(exchange).isEmpty()) r.session.udid = udid(exchange);
                if (route.auth() == Auth.USER && (r.user() == null || r.user().deleted)) {
                    return envelope(new Fail(3, "Please log in to your account first"));
                }
            }
            try {
                Object result = route.handler().handle(r);
                if (result instanceof Reply) return (Reply) result;
                return Reply.json(200, new JSONObject().put("IsOK", true).put("Results", result == null ? new JSONObject() : result));
            } catch (Fail f) {
                return envelope(f);
            }
        }
        return Reply.json(known ? 405 : 404, new JSONObject().put("error", (known ? "Method not allowed: " : "Not found: ")
                + exchange.getRequestMethod() + " " + path));
    }

    private static Reply envelope(Fail f) throws JSONException {
        return Reply.json(200, new JSONObject().put("IsOK", false).put("ErrorResponse",
                new JSONObject().put("ErrorCode", f.code).put("ErrorDescription", f.getMessage())));
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
    }

    private static String udid(HttpExchange exchange) {
        try {
            return new JSONObject(exchange.getRequestHeaders().getFirst("DEVICE_INFO")).optString("UDID");
        } catch (Exception e) {
            return "";
        }
    }

    /** Splits "a=1&b=2" (a query or a form body) into decoded keys and values. */
    private static Map<String, String> form(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                result.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
            } catch (IllegalArgumentException e) {
                result.put(key, value);
            }
        }
        return result;
    }

    private void on(String method, String path, Auth auth, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path, Pattern.CASE_INSENSITIVE), auth, handler));
    }

    // ------------------------------------------------------------------------------- routes

    private void routes() {
        // Tokens, configuration and reference data.
        on("POST", "/api/token|/connect/token", Auth.NONE, this::token);
        on("GET", "/api/general/configuration", Auth.NONE, this::configuration);
        on("GET", "/api/general/phonePrefixes", Auth.ANY, r -> new JSONObject()
                .put("phone_prfs", seed.getJSONArray("phonePrefixes")).put("extra_phone_prfs", seed.getJSONArray("extraPhonePrefixes")));
        on("GET", "/api/general/Get(Regulations|Privacy|Accessibility)/\\d+", Auth.ANY, r -> new JSONObject()
                .put("InnerHtmlRegulationsContent", page(r.match.group(1))));
        on("GET", "/pages/(regulations|privacy|accessibility)", Auth.NONE, r -> Reply.html(page(r.match.group(1))));
        on("GET", "/api/contact/info", Auth.ANY, r -> new JSONObject().put("ContactUs", seed.getJSONObject("contact")));
        on("GET", "/api/CMS/DynamicContent", Auth.ANY, r -> {
            JSONArray result = new JSONArray();
            for (JSONObject c : Catalog.list(seed.getJSONArray("dynamicContent"))) {
                if (c.getInt("DynamicContentType") == r.qi("dynamicContentType")
                        && URLDecoder.decode(c.getString("RouteParams"), UTF_8).equals(r.q("routeParams"))) result.put(c);
            }
            return new JSONObject().put("DynamicContent", result);
        });
        on("GET", "/api/distribution/getCities", Auth.NONE, r -> new JSONObject().put("Cities", idNames(seed.getJSONArray("cities"))));
        on("GET", "/api/distribution/getStores", Auth.NONE, r -> new JSONObject().put("Stores", idNames(seed.getJSONArray("stores"))));
        on("GET", "/api/distribution/getStreets", Auth.NONE, r -> {
            JSONObject city = city(r.qi("cityId"), "");
            if (city == null) throw new Fail(20, "Unknown city");
            return new JSONObject().put("Streets", city.getJSONArray("Streets"));
        });

        // Catalogue and items.
        on("GET", "/api/catalog", Auth.ANY, this::catalogue);
        on("POST", "/api/catalog/search", Auth.ANY, this::catalogueSearch);
        on("POST", "/api/catalog/specialCategories", Auth.ANY, this::specialCategories);
        on("POST", "/api/specialCategory/addToCart", Auth.ANY, this::addSpecialCategory);
        on("GET", "/api/item/getCategoryItems", Auth.ANY, this::categoryItems);
        on("POST", "/api/item/search", Auth.ANY, this::searchItems);
        on("GET", "/api/item/getItemByBarcode", Auth.ANY, r -> {
            String code = r.q("barcode").trim().replaceFirst("^0+", "");
            for (JSONObject d : catalog.items.values()) {
                if (!code.isEmpty() && d.optString("BarKod").replaceFirst("^0+", "").equals(code)) {
                    return new JSONObject().put("Item", catalog.item(d.getInt("Id"), r.session));
                }
            }
            return new JSONObject().put("Item", JSONObject.NULL);
        });
        on("GET", "/api/item/getNewItems", Auth.ANY, r -> new JSONObject().put("NewItems",
                new JSONObject().put("Items", catalog.items(filter(d -> d.optBoolean("New")), r.session))));
        on("GET", "/api/item/getPromotedItems", Auth.ANY, r -> new JSONObject().put("PromotedItems", new JSONObject()
                .put("Items", catalog.items(filter(d -> d.has("MivzaId") || d.has("RegularPrice")), r.session))));
        on("GET", "/api/item/getSuggestedItems", Auth.ANY, this::suggestedItems);
        on("GET", "/api/item/getMivzaItems", Auth.ANY, r -> {
            JSONObject promo = catalog.promotions.get(r.qi("mivzaId"));
            List<Integer> ids = filter(d -> promo != null && d.optInt("MivzaId") == promo.optInt("MivzaId"));
            return new JSONObject().put("MivzaItems", new JSONObject().put("Id", promo == null ? -1 : promo.getInt("MivzaId"))
                    .put("Name", promo == null ? JSONObject.NULL : promo.getString("MivzaDesc"))
                    .put("ItemsCount", promo == null ? 0 : promo.optInt("Buy")).put("Items", catalog.items(ids, r.session)));
        });
        on("GET", "/api/item/getTags", Auth.ANY, r -> new JSONObject().put("Tags", seed.getJSONArray("tags")));
        on("GET", "/api/item/getItemsByTags", Auth.ANY, r -> {
            JSONArray result = new JSONArray();
            for (String id : r.q("tagIds").split(",")) {
                for (JSONObject tag : Catalog.list(seed.getJSONArray("tags"))) {
                    if (!id.trim().equals(String.valueOf(tag.getInt("Id")))) continue;
                    result.put(new JSONObject().put("Id", tag.getInt("Id")).put("Name", tag.getString("Name")).put("Items",
                            catalog.items(filter(d -> Catalog.ints(d.optJSONArray("Tags")).contains(tag.optInt("Id"))), r.session)));
                }
            }
            return new JSONObject().put("Tags", result);
        });
        on("GET", "/api/item/getItemImages", Auth.ANY, r -> {
            JSONObject d = itemDef(r.qi("itemId"));
            JSONObject item = catalog.item(d.getInt("Id"), r.session);
            return new JSONObject().put("Images", item.getJSONArray("Images")).put("Images360", Catalog.images(d.optJSONArray("Images360")));
        });
        on("GET", "/api/item/getItemGS1Details", Auth.ANY, r -> {
            JSONObject gs1 = itemDef(r.qi("itemId")).optJSONObject("GS1");
            return gs1 != null ? gs1 : new JSONObject().put("TypeCodes", new JSONArray()).put("NutritionalValues_ByMeasure", new JSONArray());
        });
        on("GET", "/api/item/getItemRemarks", Auth.ANY, this::itemRemarks);
        on("POST", "/api/item/saveItemRemarks", Auth.ANY, this::saveItemRemarks);
        on("DELETE", "/api/item/removeItemRemarks", Auth.ANY, r -> {
            r.session.remarks.remove(r.qi("itemId"));
            return null;
        });

        // Cart.
        on("POST", "/api/order/addToCart", Auth.ANY, this::addToCart);
        on("GET", "/api/order/cartSummary", Auth.ANY, r -> new JSONObject()
                .put("CartSummary", catalog.cartSummary(r.session.cart)));
        on("GET", "/api/order/cartItems", Auth.ANY, this::cartItems);
        on("POST", "/api/order/clearCart", Auth.ANY, r -> {
            r.session.cart.clear();
            r.session.remarks.clear();
            return null;
        });
        on("POST", "/api/order/setOrderType", Auth.ANY, this::chooseCart);
        on("GET", "/api/user/cartInfo", Auth.ANY, this::cartInfo);
        on("POST", "/api/order/CancelActiveDraftOrder", Auth.ANY, r -> {
            // The draft being edited is cancelled with the cart that holds its changes.
            if (r.user() != null && r.user().editedDraft != null) {
                r.user().editedDraft.cancelled = true;
                r.user().editedDraft = null;
            }
            r.session.cart.clear();
            return null;
        });
        on("GET", "/api/order/addressesAndStores", Auth.ANY, r -> new JSONObject()
                .put("Addresses", addressesWithSlots(r.user())).put("Stores", storesWithSlots()));

        // Favourites and shopping lists.
        on("GET", "/api/item/getItemsFav", Auth.USER, r -> new JSONObject().put("FavoriteItems", new JSONObject()
                .put("Categories", r.user().favorites.isEmpty() ? JSONObject.NULL : catalog.groups(r.user().favorites, id -> item(id, r.session)))));
        on("POST", "/api/item/addItemFav", Auth.USER, r -> {
            int id = r.query.containsKey("itemId") ? r.qi("itemId") : r.obj().optInt("ItemId");
            r.user().favorites.add(itemDef(id).getInt("Id"));
            return null;
        });
        on("DELETE", "/api/item/removeItemFav", Auth.USER, r -> {
            r.user().favorites.remove(r.qi("itemId"));
            return null;
        });
        on("GET", "/api/shoppinglist", Auth.USER, this::shoppingLists);
        on("POST", "/api/shoppinglist", Auth.USER, this::saveShoppingList);
        on("PUT", "/api/shoppinglist/(\\d+)", Auth.USER, r -> {
            ShoppingList list = shoppingList(r);
            list.name = listName(r.user(), list, r.obj().optString("Name"));
            return null;
        });
        on("DELETE", "/api/shoppinglist/(\\d+)", Auth.USER, r -> {
            r.user().lists.remove(shoppingList(r).id);
            return null;
        });
        on("GET", "/api/shoppinglist/(\\d+)/items", Auth.USER, r -> {
            ShoppingList list = shoppingList(r);
            return new JSONObject().put("ShoppingListItems", new JSONObject().put("Categories",
                    list.items.isEmpty() ? JSONObject.NULL : catalog.groups(list.items.keySet(), id -> item(id, r.session))));
        });
        on("POST", "/api/shoppinglist/(\\d+)/items", Auth.USER, r -> {
            int id = itemDef(r.qi("itemId")).getInt("Id");
            shoppingList(r).items.putIfAbsent(id, catalog.firstLine(id));
            return null;
        });
        on("GET", "/api/shoppinglist/itemExistence", Auth.USER, r -> {
            int id = r.qi("itemId");
            JSONArray result = new JSONArray();
            for (ShoppingList l : r.user().lists.values()) {
                result.put(new JSONObject().put("Id", l.id).put("Name", l.name).put("IsExists", l.items.containsKey(id)));
            }
            return new JSONObject().put("ShoppingListItemExistance", result);
        });
        on("POST", "/api/shoppinglist/addToCart/(\\d+)", Auth.USER, r -> {
            addToCart(r.session.cart, shoppingList(r).items);
            return null;
        });
        on("DELETE", "/api/item/removeShoppingListItem", Auth.USER, r -> {
            ShoppingList list = r.user().lists.get(r.qi("shoppingListId"));
            if (list == null) throw new Fail(30, "This list no longer exists");
            list.items.remove(r.qi("itemId"));
            return null;
        });

        // Checkout and orders.
        on("GET", "/api/order/checkoutInfo", Auth.USER, this::checkoutInfo);
        on("POST", "/api/order/submit", Auth.USER, this::submitOrder);
        on("GET", "/api/order/orders", Auth.USER, r -> {
            JSONArray result = new JSONArray();
            for (int i = r.user().orders.size() - 1; i >= 0; i--) result.put(orderJson(r.user().orders.get(i)));
            return new JSONObject().put("Orders", result);
        });
        on("GET", "/api/order/getOrderItems", Auth.USER, this::orderItems);
        on("POST", "/api/order/cancelOrder", Auth.USER, r -> {
            Order o = openDraft(r.user(), r.q("draftOrderId"));
            o.cancelled = true;
            if (r.user().editedDraft == o) {
                r.user().editedDraft = null;
                r.session.cart.clear();
            }
            addToCart(r.session.cart, o.lines);
            return null;
        });
        on("POST", "/api/order/changeDraftOrderShipping", Auth.USER, this::changeDraftShipping);
        on("POST", "/api/order/addOrderToCart(?:/(\\d+))?", Auth.USER, this::addOrderToCart);
        on("GET", "/api/order/DownloadInvoice/(\\w+)", Auth.USER, this::invoice);

        // Addresses and cards.
        on("GET", "/api/Address", Auth.USER, r -> new JSONObject().put("Addresses", new JSONArray(r.user().addresses)));
        on("POST", "/api/Address", Auth.USER, r -> saveWhere(r.user(), null, r.obj()));
        on("PUT", "/api/Address/(\\d+)", Auth.USER, r -> saveWhere(r.user(), r.pi(1), r.obj()));
        on("GET", "/api/Address/validatePlace", Auth.ANY, r -> new JSONObject().put("Address", place(r.q("placeId"))));
        on("DELETE", "/api/Address/(\\d+)", Auth.USER, r -> {
            JSONObject a = address(r.user(), r.pi(1));
            r.user().addresses.remove(a);
            if (a.optBoolean("IsDefault") && !r.user().addresses.isEmpty()) r.user().addresses.get(0).put("IsDefault", true);
            return null;
        });
        on("PUT", "/api/Address/setDefault/(\\d+)", Auth.USER, r -> {
            JSONObject chosen = address(r.user(), r.pi(1));
            for (JSONObject a : r.user().addresses) a.put("IsDefault", a == chosen);
            return null;
        });
        on("GET", "/api/user/creditCards", Auth.USER, r -> new JSONObject().put("UserCC", new JSONArray(r.user().cards)));
        on("DELETE", "/api/user/creditCard", Auth.USER, r -> {
            JSONObject card = card(r.user(), r.q("token"));
            if (card == null) throw new Fail(40, "Unknown card");
            r.user().cards.remove(card);
            if (card.optBoolean("IsDefault") && !r.user().cards.isEmpty()) r.user().cards.get(0).put("IsDefault", true);
            return null;
        });
        on("GET", "/api/user/GetIFrameURL", Auth.USER, r -> new JSONObject().put("CC_Iframe_URL", cardFormUrl(r.user())));
        on("GET", "/cc/form", Auth.NONE, r -> Reply.html(cardForms.containsKey(r.q("key"))
                ? "<html><body><form method=\"post\" action=\"/cc/form?key=" + r.q("key") + "\">"
                + "Card number <input name=\"number\"> Expiry <input name=\"expiry\"> <button type=\"submit\">Save</button></form></body></html>"
                : "<html><body>This link has expired.</body></html>"));
        on("POST", "/cc/form", Auth.NONE, this::saveCard);

        // Account.
        on("GET", "/api/user/registrationToken", Auth.ANY, r -> {
            String token = "R" + newToken();
            verifications.put(token, new Verification());
            return new JSONObject().put("RegistrationToken", token);
        });
        on("POST", "/api/user/sendVerificationSMS", Auth.ANY, this::sendVerificationSms);
        on("POST", "/api/user/verifyCode", Auth.ANY, this::verifyCode);
        on("POST", "/api/user/register", Auth.ANY, this::register);
        on("GET", "/api/user/requestOTP", Auth.ANY, this::requestOtp);
        on("GET", "/api/user/sendOTPSMS", Auth.ANY, r -> {
            Verification v = verifications.get(r.q("OTPToken"));
            if (v == null || v.user == null) throw new Fail(50, "This code request has expired, please start again");
            sms(v, v.user.info.optString("Mobile_Prf") + v.user.info.optString("Mobile"));
            return null;
        });
        on("PUT", "/api/user/changePassword", Auth.ANY, this::changePassword);
        on("PUT", "/api/user/userInfo", Auth.USER, this::updateUserInfo);
        on("POST", "/api/user/delete", Auth.USER, this::deleteUser);
        on("POST", "/api/user/logout", Auth.ANY, r -> {
            endSession(r.session);
            return null;
        });
        on("PUT", "/api/user/SetUserNotificatioRead", Auth.ANY, r -> {
            JSONArray ids = r.obj().optJSONArray("CustomerNotificationIds");
            for (int i = 0; r.user() != null && ids != null && i < ids.length(); i++) r.user().readNotifications.add(ids.optString(i));
            return null;
        });
        on("POST", "/api/Push/RegisterPushToken", Auth.ANY, r -> {
            r.session.pushToken = r.q("token");
            return null;
        });
        on("PUT", "/api/Push/SetPushMessageStats", Auth.ANY, r -> {
            int status = r.qi("status");
            if (status != 1 && status != 2) throw new Fail(2, "Unknown status");
            pushStats.put(r.q("messageId"), status);
            return null;
        });
    }

    // ------------------------------------------------------------------------ tokens, config

    private String newToken() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private Session newSession(String udid) {
        Session s = new Session();
        s.udid = udid;
        sessions.add(s);
        return s;
    }

    private JSONObject issue(Session s) throws JSONException {
        accessTokens.values().removeIf(t -> t.session() == s);
        refreshTokens.values().removeIf(x -> x == s);
        String access = newToken();
        String refresh = newToken();
        long seconds = rules.optLong("TokenSeconds", 3600);
        accessTokens.put(access, new Token(s, System.currentTimeMillis() + seconds * 1000));
        refreshTokens.put(refresh, s);
        return new JSONObject().put("access_token", access).put("token_type", "bearer").put("expires_in", seconds).put("refresh_token", refresh);
    }

    private void endSession(Session s) {
        accessTokens.values().removeIf(t -> t.session() == s);
        refreshTokens.values().removeIf(x -> x == s);
        sessions.remove(s);
    }

    private Reply token(Request r) throws JSONException {
        Map<String, String> form = form(r.body);
        String grant = form.getOrDefault("grant_type", "");
        if (grant.equals("password")) {
            User u = users.get(form.getOrDefault("userName", "").trim().toLowerCase(Locale.ROOT));
            if (u == null || !u.password.equals(form.get("password"))) {
                return Reply.json(400, new JSONObject().put("error", "The e-mail or password is incorrect"));
            }
            Session s = newSession(udid(r.exchange));
            s.attach(u);
            // The cart built as a guest on this device waits for the user's merge choice.
            sessions.stream().filter(g -> g.user == null && !g.cart.isEmpty() && g.udid.equals(s.udid))
                    .max(Comparator.comparingLong(g -> g.lastUsed)).ifPresent(g -> {
                        u.guestCart = g.cart.copy();
                        g.cart.clear();
                    });
            return Reply.json(200, issue(s));
        }
        if (grant.equals("refresh_token")) {
            Session s = refreshTokens.get(form.getOrDefault("refresh_token", ""));
            if (s == null || (s.user != null && s.user.deleted)) return Reply.json(400, new JSONObject().put("error", "invalid_grant"));
            return Reply.json(200, issue(s));
        }
        return Reply.json(400, new JSONObject().put("error", "unsupported_grant_type"));
    }

    private JSONObject configuration(Request r) throws JSONException {
        JSONObject config = seed.getJSONObject("config");
        JSONObject result = new JSONObject();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, config.get(key));
        }
        if (!Boolean.parseBoolean(r.q("postLogin"))) result.put("AnonymousToken", issue(newSession(udid(r.exchange))));
        return result;
    }

    private String page(String name) throws JSONException {
        return seed.getJSONObject("pages").getString(name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1).toLowerCase(Locale.ROOT));
    }

    private static JSONArray idNames(JSONArray array) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject o : Catalog.list(array)) result.put(new JSONObject().put("Id", o.getInt("Id")).put("Name", o.getString("Name")));
        return result;
    }

    private JSONObject city(int id, String name) throws JSONException {
        for (JSONObject c : Catalog.list(seed.getJSONArray("cities"))) {
            if (c.getInt("Id") == id || (!name.isEmpty() && c.getString("Name").equalsIgnoreCase(name.trim()))) return c;
        }
        return null;
    }

    // ---------------------------------------------------------------------------- catalogue

    private List<Integer> filter(Predicate<JSONObject> test) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject d : catalog.items.values()) if (test.test(d)) ids.add(d.optInt("Id"));
        return ids;
    }

    private JSONObject itemDef(int id) {
        JSONObject d = catalog.items.get(id);
        if (d == null) throw new Fail(10, "Unknown item");
        return d;
    }

    /** The item for the session; JSON errors cannot happen on seed data, so they become unchecked. */
    private JSONObject item(int id, Session s) {
        try {
            return catalog.item(id, s);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject section(JSONObject section, List<Integer> ids, Session s) throws JSONException {
        JSONArray subs = new JSONArray();
        for (JSONObject sub : Catalog.list(section.getJSONArray("SubCategories"))) {
            subs.put(new JSONObject().put("Id", sub.getInt("Id")).put("Name", sub.getString("Name")).put("ImgBanner", sub.getString("ImgBanner")));
        }
        List<Integer> inSection = filter(d -> ids.contains(d.optInt("Id"))
                && catalog.subCategories.get(d.optInt("SubCategoryId")).optInt("SectionId") == section.optInt("Id"));
        return new JSONObject().put("Id", section.getInt("Id")).put("Name", section.getString("Name")).put("Img", section.getString("Img"))
                .put("SubCategories", subs).put("Items", catalog.items(inSection, s));
    }

    private JSONObject catalogue(Request r) throws JSONException {
        JSONArray sections = new JSONArray();
        List<Integer> featured = filter(d -> d.optBoolean("Featured"));
        for (JSONObject section : catalog.sections.values()) sections.put(section(section, featured, r.session));
        JSONObject campaign = seed.getJSONObject("campaign");
        JSONArray subs = new JSONArray();
        for (JSONObject sub : Catalog.list(campaign.getJSONArray("SubCategories"))) {
            subs.put(new JSONObject().put("Id", sub.getInt("Id")).put("Name", sub.getString("Name")).put("ImgBanner", sub.getString("ImgBanner")));
        }
        return new JSONObject().put("Categories", sections)
                .put("Campaign", new JSONObject().put("Id", campaign.getInt("Id")).put("Name", campaign.getString("Name"))
                        .put("SubCategories", subs));
    }

    /** Sections holding items that match the phrase, each with only its matching sub-categories and items. */
    private JSONObject catalogueSearch(Request r) throws JSONException {
        List<Integer> hits = catalog.search(r.obj().optString("SearchPhrase"));
        JSONArray sections = new JSONArray();
        for (JSONObject section : catalog.sections.values()) {
            JSONObject s = section(section, hits, r.session);
            if (s.getJSONArray("Items").length() == 0) continue;
            JSONArray subs = new JSONArray();
            for (JSONObject sub : Catalog.list(s.getJSONArray("SubCategories"))) {
                if (!filter(d -> d.optInt("SubCategoryId") == sub.optInt("Id") && hits.contains(d.optInt("Id"))).isEmpty()) subs.put(sub);
            }
            sections.put(s.put("SubCategories", subs));
        }
        return new JSONObject().put("Categories", sections).put("Campaign", JSONObject.NULL);
    }

    /** SortBy codes: 1 price, 2 price per kilo or litre; without SortBy the catalogue order stays. */
    private static final String[][] SORTS = {{"1", "Price"}, {"2", "Price per unit"}};

    private JSONObject sorts() throws JSONException {
        JSONArray types = new JSONArray();
        for (String[] s : SORTS) types.put(new JSONObject().put("Type", Integer.parseInt(s[0])).put("Name", s[1]));
        return new JSONObject().put("Types", types).put("IsAllowASC_DESC", true);
    }

    private void sort(List<Integer> ids, Request r) {
        int by = r.query.containsKey("SortBy") ? r.qi("SortBy") : 0;
        Comparator<Integer> order = switch (by) {
            case 1 -> Comparator.comparingDouble(id -> catalog.items.get(id).optDouble("Price"));
            case 2 -> Comparator.comparingDouble(id -> catalog.unitPrice(catalog.items.get(id)));
            default -> null;
        };
        if (order != null) ids.sort(order);
        if (Boolean.parseBoolean(r.q("IsDescending")) && order != null) Collections.reverse(ids);
    }

    private JSONObject categoryItems(Request r) throws JSONException {
        JSONObject sub = catalog.subCategories.get(r.qi("subCategoryId"));
        if (sub == null) throw new Fail(11, "Unknown category");
        List<Integer> all = sub.has("Items") ? Catalog.ints(sub.getJSONArray("Items")) : filter(d -> d.optInt("SubCategoryId") == sub.optInt("Id"));
        JSONArray makers = new JSONArray();
        List<Integer> seen = new ArrayList<>();
        for (int id : all) {
            int maker = catalog.items.get(id).optInt("ManufacturerId");
            if (!seen.contains(maker)) {
                seen.add(maker);
                makers.put(new JSONObject().put("Id", maker).put("Name", catalog.manufacturers.get(maker)));
            }
        }
        String makerFilter = r.q("filter[FILTER_Manufacturer]");
        boolean onlyPromotions = Boolean.parseBoolean(r.q("filter[FILTER_Mivza]"));
        List<Integer> ids = new ArrayList<>();
        for (int id : all) {
            JSONObject d = catalog.items.get(id);
            if (!makerFilter.isEmpty() && !List.of(makerFilter.split(",")).contains(String.valueOf(d.optInt("ManufacturerId")))) continue;
            if (onlyPromotions && !d.has("MivzaId")) continue;
            ids.add(id);
        }
        sort(ids, r);
        return new JSONObject()
                .put("Category", new JSONObject().put("Id", sub.optInt("SectionId")).put("Name", sub.optString("SectionName"))
                        .put("ImgBanner", sub.optString("ImgBanner"))
                        .put("SubCategory", new JSONObject().put("Id", sub.getInt("Id")).put("Name", sub.getString("Name"))
                                .put("Items", catalog.items(ids, r.session))))
                .put("Filters", new JSONObject().put("Options", new JSONObject().put("FILTER_Manufacturer", makers)))
                .put("Sorts", sorts());
    }

    private JSONObject searchItems(Request r) throws JSONException {
        String phrase = r.obj().optString("SearchPhrase").trim();
        if (phrase.length() < 2) throw new Fail(12, "Type at least 2 letters to search");
        JSONObject paging = r.json().optJSONObject("Paging");
        int page = Math.max(1, paging == null ? 1 : paging.optInt("Page", 1));
        int size = Math.max(1, paging == null ? 20 : paging.optInt("PageSize", 20));
        List<Integer> hits = catalog.search(phrase);
        List<Integer> slice = hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size));
        return new JSONObject().put("Items", catalog.items(slice, r.session)).put("TotalItems", hits.size());
    }

    private JSONObject suggestedItems(Request r) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        if (r.user() != null) {
            for (Order o : r.user().orders) for (int id : o.lines.keySet()) if (!ids.contains(id)) ids.add(id);
        }
        if (ids.isEmpty()) ids = filter(d -> d.optBoolean("Featured"));
        ids.removeIf(id -> r.session.cart.containsKey(id) || !catalog.inStock(id));
        return new JSONObject().put("SuggestedItems", new JSONObject().put("Items", catalog.items(ids, r.session)));
    }

    private JSONObject specialCategories(Request r) throws JSONException {
        JSONObject query = r.obj();
        JSONObject specials = seed.getJSONObject("specialCategories");
        JSONArray result = new JSONArray();
        for (JSONObject c : Catalog.list(specials.getJSONArray("List"))) {
            if (query.has("IsPromoted") && query.optBoolean("IsPromoted") != c.optBoolean("IsPromoted")) continue;
            if (query.optInt("Id") != 0 && query.optInt("Id") != c.getInt("Id")) continue;
            JSONObject o = new JSONObject();
            for (String key : new String[]{"Id", "Name", "Description", "ExtendedDescription", "Img_MobileURL", "Img_Mobile2URL", "VideoURL"}) {
                o.put(key, c.get(key));
            }
            result.put(o.put("Items", catalog.items(Catalog.ints(c.getJSONArray("Items")), r.session))
                    .put("Ingredients", catalog.items(Catalog.ints(c.getJSONArray("Ingredients")), r.session)));
        }
        return new JSONObject().put("SpecialCategories", result).put("MainTitle", specials.optString("MainTitle"));
    }

    /** Status 0 adds the category's groceries, 1 its ingredients; items already in the cart stay as they are. */
    private JSONObject addSpecialCategory(Request r) throws JSONException {
        int status = r.qi("status");
        for (JSONObject c : Catalog.list(seed.getJSONObject("specialCategories").getJSONArray("List"))) {
            if (c.getInt("Id") != r.qi("id")) continue;
            if (status != 0 && status != 1) throw new Fail(2, "Unknown status");
            for (int id : Catalog.ints(c.getJSONArray(status == 0 ? "Items" : "Ingredients"))) {
                if (catalog.inStock(id)) r.session.cart.putIfAbsent(id, catalog.firstLine(id));
            }
            return new JSONObject().put("CartItemsCount", r.session.cart.size());
        }
        throw new Fail(13, "Unknown category");
    }

    private JSONObject itemRemarks(Request r) throws JSONException {
        JSONObject d = itemDef(r.qi("itemId"));
        boolean takes = d.optBoolean("Remarks");
        JSONObject saved = r.session.remarks.getOrDefault(d.getInt("Id"), new JSONObject());
        JSONObject options = takes ? seed.getJSONObject("itemRemarks") : new JSONObject().put("MultiSelectRemarks", new JSONArray())
                .put("SingleSelectRemarks", new JSONArray());
        List<Integer> multi = Catalog.ints(saved.optJSONArray("MultiRemarkIds"));
        JSONArray multiOut = new JSONArray();
        for (JSONObject o : Catalog.list(options.getJSONArray("MultiSelectRemarks"))) {
            multiOut.put(new JSONObject().put("Id", o.getInt("Id")).put("Name", o.getString("Name"))
                    .put("IsSelected", multi.contains(o.getInt("Id"))));
        }
        JSONArray singleOut = new JSONArray();
        for (JSONObject o : Catalog.list(options.getJSONArray("SingleSelectRemarks"))) {
            singleOut.put(new JSONObject().put("Id", o.getInt("Id")).put("Name", o.getString("Name"))
                    .put("IsSelected", saved.optInt("SingleRemarkId") == o.getInt("Id")));
        }
        String note = saved.optString("FreeRemarkText");
        return new JSONObject().put("ItemRemarks", new JSONObject().put("IsFreeRemark", takes).put("IsFixRemark", takes)
                .put("FreeRemarkText", note.isEmpty() ? JSONObject.NULL : note).put("MultiSelectRemarks", multiOut).put("SingleSelectRemarks", singleOut));
    }

    private JSONObject saveItemRemarks(Request r) throws JSONException {
        JSONObject o = r.obj();
        JSONObject d = itemDef(o.optInt("ItemId"));
        if (!d.optBoolean("Remarks")) throw new Fail(14, "This item takes no remarks");
        JSONArray multi = o.optJSONArray("MultiRemarkIds");
        r.session.remarks.put(d.getInt("Id"), new JSONObject().put("FreeRemarkText", o.optString("FreeRemarkText"))
                .put("MultiRemarkIds", multi == null ? new JSONArray() : multi).put("SingleRemarkId", o.optInt("SingleRemarkId")));
        return null;
    }

    // --------------------------------------------------------------------------------- cart

    private JSONObject addToCart(Request r) throws JSONException {
        JSONObject o = r.obj();
        int id = itemDef(o.optInt("ItemId")).getInt("Id");
        double quantity = o.optDouble("Quantity", 0);
        int type = o.optInt("Type", 1);
        Cart cart = r.session.cart;
        if (Double.isNaN(quantity) || quantity <= 0) {
            cart.remove(id);
        } else {
            JSONArray types = catalog.item(id, r.session).getJSONObject("ItemQuantityTypes").getJSONArray("Types");
            JSONObject chosen = null;
            for (JSONObject t : Catalog.list(types)) if (t.getInt("Type") == type) chosen = t;
            if (chosen == null) throw new Fail(15, "This item is not sold that way");
            if (!catalog.inStock(id)) throw new Fail(16, "This item is out of stock");
            if (quantity > chosen.getDouble("MaxQuantity")) {
                throw new Fail(17, "You can order at most " + Catalog.number(chosen.getDouble("MaxQuantity")) + " "
                        + Catalog.unitName(type) + " of this item");
            }
            cart.put(id, new Line(type, quantity));
        }
        JSONObject result = new JSONObject().put("CartItemsCount", cart.size());
        if (o.optBoolean("IsCalculateCart")) {
            result.put("CartSummary", catalog.cartSummary(cart));
            if (cart.containsKey(id)) {
                double[] p = catalog.price(id, cart.get(id));
                result.put("CalculatedCartItem", new JSONObject().put("Price_NET", p[0]).put("Price_Regular", p[1]));
            } else {
                result.put("CalculatedCartItem", JSONObject.NULL);
            }
        }
        return result;
    }

    /** Adds in-stock lines to a cart, summing quantities of the same kind. */
    private void addToCart(Cart cart, Cart lines) {
        lines.forEach((id, line) -> {
            if (!catalog.inStock(id)) return;
            Line current = cart.get(id);
            if (current != null && current.type == line.type) current.quantity += line.quantity;
            else cart.put(id, line.copy());
        });
    }

    private JSONObject cartItems(Request r) throws JSONException {
        List<Integer> ids = new ArrayList<>(r.session.cart.keySet());
        sort(ids, r);
        return new JSONObject().put("CartItemsCount", ids.size())
                .put("CartItems", new JSONObject().put("Items", catalog.items(ids, r.session))
                        .put("Categories", catalog.groups(ids, id -> item(id, r.session))))
                .put("Sorts", sorts());
    }

    /** The merge choice after logging in with a guest cart: 1 keeps the user's cart, 2 takes the guest cart. */
    private JSONObject chooseCart(Request r) {
        int type = r.qi("type");
        if (type != 1 && type != 2) throw new Fail(2, "Unknown cart choice");
        User u = r.user();
        if (u != null && u.guestCart != null) {
            if (type == 2) {
                u.cart.clear();
                u.cart.putAll(u.guestCart);
            }
            u.guestCart = null;
        }
        return null;
    }

    private JSONObject cartInfo(Request r) throws JSONException {
        User u = r.user();
        Order shipped = null;
        Order next = null;
        JSONArray notices = new JSONArray();
        if (u != null) {
            for (Order o : u.orders) {
                int status = status(o);
                LocalDateTime start = catalog.slotStart(o.slotId);
                // An order is on its way on its slot's day; the next delivery is the earliest one still to come.
                if (status == 3 && start.toLocalDate().equals(LocalDate.now())) shipped = o;
                if (status <= 3 && start.isAfter(LocalDateTime.now()) && (next == null || o.slotId < next.slotId)) next = o;
            }
            if (u.addresses.isEmpty() && u.pickupStoreId == null) {
                notice(u, notices, "N" + u.id + "-1", 1, "No address", "Add a delivery address so we can bring your order");
            }
            for (JSONObject a : u.addresses) {
                if (!a.optBoolean("AddressCoordinatesVerified")) {
                    notice(u, notices, "N" + u.id + "-A" + a.getInt("Id"), 1000, "Address not verified",
                            a.optString("AddressCoordinatesUnVerifiedMessage"));
                }
            }
        }
        JSONObject draftInfo = null;
        if (u != null && u.editedDraft != null) {
            Order d = u.editedDraft;
            draftInfo = new JSONObject().put("Order_Draft_Due_Date", d.due.format(Catalog.STAMP)).put("Alerts", new JSONArray()
                    .put(new JSONObject().put("Id", 1).put("Date", d.due.minusMinutes(rules.optInt("DraftAlertMinutes", 30)).format(Catalog.STAMP))
                            .put("Message", "Changes to order " + d.comaxId + " must be sent by " + d.due.format(Catalog.STAMP))));
        }
        return new JSONObject()
                .put("IsShipment", shipped != null).put("Shipment", shipped == null ? JSONObject.NULL : slot(shipped.slotId, shipped.storeId))
                .put("NextDelivery", next == null ? JSONObject.NULL : slot(next.slotId, next.storeId))
                .put("UserInfo", u == null ? JSONObject.NULL : u.info)
                .put("DraftOrderInfo", draftInfo == null ? JSONObject.NULL : draftInfo)
                .put("IsPendingDraftOrder", draftInfo != null)
                .put("Notifications", notices)
                .put("IsCart", !r.session.cart.isEmpty()).put("CartItemsCount", r.session.cart.size())
                .put("IsAnonymousCart", u != null && u.guestCart != null && !u.guestCart.isEmpty())
                .put("IsMustChangePassword", u != null && u.mustChangePassword);
    }

    private static void notice(User u, JSONArray notices, String id, int type, String topic, String message) throws JSONException {
        if (u.readNotifications.contains(id)) return;
        notices.put(new JSONObject().put("CustomerNotificationId", id).put("NotificationTypeId", type)
                .put("NotificationObject", new JSONObject().put("Topic", topic).put("Message", message)));
    }

    // ------------------------------------------------------------------- slots, addresses, stores

    private int taken(int slotId, Integer storeId, Order except) {
        int count = 0;
        for (User u : users.values()) {
            for (Order o : u.orders) {
                if (o != except && !o.cancelled && o.slotId == slotId && Objects.equals(o.storeId, storeId)) count++;
            }
        }
        return count;
    }

    private JSONObject slot(int slotId, Integer storeId) throws JSONException {
        return catalog.slot(slotId, taken(slotId, storeId, null));
    }

    private JSONArray addressesWithSlots(User u) throws JSONException {
        JSONArray result = new JSONArray();
        if (u == null) return result;
        for (JSONObject a : u.addresses) {
            result.put(new JSONObject(a.toString()).put("Shipments", catalog.slots(id -> taken(id, null, null))));
        }
        return result;
    }

    private JSONArray storesWithSlots() throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject s : Catalog.list(seed.getJSONArray("stores"))) {
            int storeId = s.getInt("Id");
            result.put(new JSONObject().put("Id", storeId).put("Name", s.getString("Name"))
                    .put("Shipments", catalog.slots(id -> taken(id, storeId, null))));
        }
        return result;
    }

    private JSONObject address(User u, int id) {
        for (JSONObject a : u.addresses) if (a.optInt("Id") == id) return a;
        throw new Fail(20, "Unknown address");
    }

    private boolean storeExists(int storeId) throws JSONException {
        return Catalog.list(seed.getJSONArray("stores")).stream().anyMatch(s -> s.optInt("Id") == storeId);
    }

    /** Saves the body's delivery address {IsSelfPickUp, Address, SelfPickUp}, or for self pickup the chosen store. */
    private JSONObject saveWhere(User u, Integer id, JSONObject in) throws JSONException {
        if (in.optBoolean("IsSelfPickUp")) {
            JSONObject store = in.optJSONObject("SelfPickUp");
            int storeId = store == null ? 0 : store.optInt("StoreId", store.optInt("Id"));
            if (!storeExists(storeId)) throw new Fail(33, "Unknown store");
            u.pickupStoreId = storeId;
            return new JSONObject().put("StoreId", storeId);
        }
        JSONObject address = in.optJSONObject("Address");
        if (address == null) throw new Fail(2, "Missing address");
        return new JSONObject().put("Address", saveAddress(u, id, address));
    }

    /** The address of a place picked in the address search; places outside the delivery cities are refused. */
    private JSONObject place(String placeId) throws JSONException {
        for (JSONObject p : Catalog.list(seed.getJSONArray("places"))) {
            if (p.getString("PlaceId").equals(placeId) && city(p.getInt("CityId"), "") != null) return p;
        }
        throw new Fail(24, "We do not deliver to this address");
    }

    /** Adds (id null) or updates a delivery address; the city must be one we deliver to, at most MaxAddresses kept. */
    private JSONObject saveAddress(User u, Integer id, JSONObject in) throws JSONException {
        JSONObject a = id == null ? new JSONObject().put("Id", nextId) : address(u, id);
        if (id == null && u.addresses.size() >= rules.optInt("MaxAddresses", 4)) {
            throw new Fail(21, "You can keep at most " + rules.optInt("MaxAddresses", 4) + " addresses");
        }
        JSONObject merged = new JSONObject(a.toString());
        for (String key : ADDRESS_KEYS) if (in.has(key) && !in.isNull(key)) merged.put(key, in.get(key));
        if (!in.optString("GooglePlaceId").isEmpty()) {
            JSONObject place = place(in.getString("GooglePlaceId"));
            for (String key : new String[]{"CityId", "StreetId", "Number", "Zip"}) merged.put(key, place.get(key));
        }
        JSONObject city = city(merged.optInt("CityId"), merged.optString("City"));
        if (city == null) throw new Fail(22, "We do not deliver to this city");
        JSONObject street = null;
        for (JSONObject s : Catalog.list(city.getJSONArray("Streets"))) {
            if (s.getInt("Id") == merged.optInt("StreetId") || s.getString("Name").equalsIgnoreCase(merged.optString("Street").trim())) street = s;
        }
        String streetName = street != null ? street.getString("Name") : merged.optString("Street");
        if (streetName.isBlank()) throw new Fail(23, "Choose a street");
        boolean verified = street != null;
        merged.put("CityId", city.getInt("Id")).put("City", city.getString("Name"))
                .put("StreetId", street == null ? 0 : street.getInt("Id")).put("Street", streetName)
                .put("AddressDescription", streetName + " " + merged.optString("Number") + ", " + city.getString("Name"))
                .put("AddressDescription2", (merged.optString("Apartment").isEmpty() ? "" : "Apartment " + merged.optString("Apartment"))
                        + (merged.optString("Floor").isEmpty() ? "" : ", floor " + merged.optString("Floor")))
                .put("IsSelfPickUp", false).put("AddressCoordinatesVerified", verified)
                .put("AddressCoordinatesUnVerifiedMessage", verified ? "" : "We could not find this street; our courier will call you");
        for (String key : new String[]{"Zip", "Number", "Apartment", "Floor", "Entrance", "Notes", "Neighborhood"}) {
            merged.put(key, merged.optString(key));
        }
        merged.put("IsElevator", merged.optBoolean("IsElevator")).put("Structure", merged.optInt("Structure"));
        boolean makeDefault = in.optBoolean("IsDefault", in.optBoolean("IsPrimary", false)) || u.addresses.isEmpty()
                || (a.optBoolean("IsDefault") && !in.has("IsDefault"));
        if (id == null) {
            nextId++;
            u.addresses.add(a);
        }
        for (Iterator<String> keys = merged.keys(); keys.hasNext(); ) {
            String key = keys.next();
            a.put(key, merged.get(key));
        }
        if (makeDefault) for (JSONObject other : u.addresses) other.put("IsDefault", other == a);
        if (u.addresses.stream().noneMatch(x -> x.optBoolean("IsDefault"))) a.put("IsDefault", true);
        return a;
    }

    private static JSONObject card(User u, String token) {
        for (JSONObject c : u.cards) if (c.optString("CCToken").equals(token)) return c;
        return null;
    }

    /** The app's WebView opens this page as given, outside the app's host rewriting, so it names this server. */
    private String cardFormUrl(User u) {
        String key = newToken();
        cardForms.put(key, u);
        return getBaseUrl() + "/cc/form?key=" + key;
    }

    private Reply saveCard(Request r) throws JSONException {
        Map<String, String> form = form(r.body);
        User u = cardForms.get(r.q("key"));
        String number = form.getOrDefault("number", "").replaceAll("[\\s-]", "");
        if (u == null) return Reply.html("<html><body>This link has expired.</body></html>");
        if (!number.matches("\\d{12,19}")) return Reply.html("<html><body>Please enter a valid card number.</body></html>");
        if (u.cards.size() >= rules.optInt("MaxCCs", 3)) return Reply.html("<html><body>You already keep the most cards allowed.</body></html>");
        cardForms.remove(r.q("key"));
        String last4 = number.substring(number.length() - 4);
        u.cards.add(new JSONObject().put("CCToken", "tok_" + last4 + "_" + nextId++).put("CCNumber", last4)
                .put("IsDefault", u.cards.isEmpty()).put("Status", 1));
        return Reply.html("<html><body>Card ending " + last4 + " saved.<script>window.JSInterface.func();</script></body></html>");
    }

    // ------------------------------------------------------------------------------- orders

    /**
     * 1 draft (open for changes until its due time), 2 draft whose items are back in the cart for
     * editing, 3 closed (being prepared until its slot is over), 4 final (delivered, invoice ready),
     * 5 cancelled.
     */
    private int status(Order o) {
        if (o.cancelled) return 5;
        LocalDateTime now = LocalDateTime.now();
        if (o.draft && now.isBefore(o.due)) return o.owner.editedDraft == o ? 2 : 1;
        return now.isBefore(catalog.slotStart(o.slotId).plusHours(4)) ? 3 : 4;
    }

    private JSONObject orderJson(Order o) throws JSONException {
        int status = status(o);
        // A draft has no regular order (Id 0; its items go by its draft id) until it closes, and a cancelled one never gets one;
        // only an open draft has a due time for changes.
        boolean draftOnly = o.draft && (status <= 2 || status == 5);
        double total = Catalog.round(o.net + o.shipping);
        JSONObject json = new JSONObject().put("Id", draftOnly ? 0 : o.id).put("ComaxId", o.comaxId).put("Date", o.created.format(Catalog.DAY))
                .put("ShippingTypeDesc", o.storeId != null ? "Pickup" : "Delivery").put("Total", total)
                .put("IsDraftOrder", draftOnly).put("Order_Draft_Id", o.draftId()).put("Order_Status", status)
                .put("Order_Status_Desc", STATUS[status]).put("Order_Draft_Due_Date", status <= 2 ? o.due.format(Catalog.STAMP) : "")
                .put("InvoiceFile", status == 4 ? "https://api.shop.example/api/order/DownloadInvoice/" + o.id : "")
                .put("DownloadInvoiceFile", status == 4 ? "https://api.shop.example/api/order/DownloadInvoice/" + o.id : "")
                .put("Shipment", slot(o.slotId, o.storeId)).put("IsOrderShippingChangeAllowed", status <= 2);
        // The charged total is known once the order is delivered; until then the app shows Total.
        if (status == 4) json.put("ClosingTotal", total);
        return json;
    }

    private static JSONArray lines(Cart cart) throws JSONException {
        JSONArray result = new JSONArray();
        for (Map.Entry<Integer, Line> e : cart.entrySet()) {
            result.put(new JSONObject().put("ItemId", e.getKey()).put("Type", e.getValue().type).put("Quantity", e.getValue().quantity));
        }
        return result;
    }

    private Order order(User u, String orderId, String draftId) {
        for (Order o : u.orders) {
            if (String.valueOf(o.id).equals(orderId) || o.draftId().equalsIgnoreCase(draftId)) return o;
        }
        throw new Fail(30, "Unknown order");
    }

    private Order openDraft(User u, String draftId) {
        Order o = order(u, "", draftId);
        if (status(o) > 2) throw new Fail(31, "This order can no longer be changed");
        return o;
    }

    private String placeDescription(Order o) throws JSONException {
        if (o.storeId != null) {
            for (JSONObject s : Catalog.list(seed.getJSONArray("stores"))) if (s.getInt("Id") == o.storeId) return s.getString("Name");
        }
        for (User u : users.values()) {
            for (JSONObject a : u.addresses) if (o.addressId != null && a.getInt("Id") == o.addressId) return a.getString("AddressDescription");
        }
        return "";
    }

    private JSONObject orderItems(Request r) throws JSONException {
        Order o = order(r.user(), r.q("orderId"), r.q("draftOrderId"));
        boolean draft = status(o) <= 2;
        JSONArray groups = catalog.groups(o.lines.keySet(), id -> {
            try {
                return draft ? catalog.draftItem(id, o.lines.get(id), o.created, r.session) : catalog.item(id, r.session);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return new JSONObject().put("OrderItems", new JSONObject().put("Categories", groups).put("Shipment", slot(o.slotId, o.storeId))
                .put("ComaxId", o.comaxId).put("IsSelfPickUp", o.storeId != null).put("AddressDescription", placeDescription(o))
                .put("AddressId", o.addressId == null ? 0 : o.addressId).put("StoreId", o.storeId == null ? 0 : o.storeId)
                .put("ShipmentId", o.slotId));
    }

    /** Checks the delivery place and slot of an order and sets them. */
    private void place(User u, Order o, int addressId, int storeId, int slotId) throws JSONException {
        if ((addressId == 0) == (storeId == 0)) throw new Fail(32, "Choose a delivery address or a pickup store");
        if (addressId != 0) address(u, addressId);
        if (storeId != 0 && !storeExists(storeId)) throw new Fail(33, "Unknown store");
        Integer store = storeId == 0 ? null : storeId;
        if (!catalog.validSlot(slotId)) throw new Fail(34, "Choose a delivery time");
        if (taken(slotId, store, o) >= rules.optInt("SlotCapacity", 3)) throw new Fail(35, "This delivery time is full, please choose another");
        o.addressId = addressId == 0 ? null : addressId;
        o.storeId = store;
        o.slotId = slotId;
        o.due = due(slotId);
    }

    /** The time until which an order in this slot stays a draft. */
    private LocalDateTime due(int slotId) {
        return catalog.slotStart(slotId).minusHours(rules.optInt("DraftCutoffHours", 6));
    }

    private JSONObject checkoutInfo(Request r) throws JSONException {
        User u = r.user();
        JSONObject checkout = seed.getJSONObject("checkout");
        String refusal = orderRefusal(r.session.cart);
        JSONObject pending = null;
        if (u.editedDraft != null) {
            Order d = u.editedDraft;
            pending = new JSONObject().put("AddressId", d.addressId == null ? 0 : d.addressId).put("StoreId", d.storeId == null ? 0 : d.storeId)
                    .put("ShippmentId", d.slotId).put("CCToken", d.ccToken == null ? "" : d.ccToken).put("KeepCC", d.keepCC)
                    .put("Payments", d.payments).put("OrderRemarkId", d.orderRemarkId).put("ShipmentRemarkId", d.shipmentRemarkId)
                    .put("ShipmentRemarkFreeText", d.note).put("Acknowledgments", new JSONArray(d.acks));
        }
        return new JSONObject().put("MaxCCs", rules.optInt("MaxCCs")).put("MaxPayments", rules.optInt("MaxPayments"))
                .put("CC_Iframe_URL", cardFormUrl(u)).put("ShipmentRemarks", checkout.getJSONArray("ShipmentRemarks"))
                .put("OrderRemarks", checkout.getJSONArray("OrderRemarks")).put("OrderAcknowledgments", checkout.getJSONArray("OrderAcknowledgments"))
                .put("Addresses", addressesWithSlots(u)).put("Stores", storesWithSlots()).put("UserInfo", u.info)
                .put("UserCC", new JSONArray(u.cards)).put("IsCollectCC", !u.info.optBoolean("IsBusinessCustomer"))
                .put("IsOrderAllowed", refusal == null).put("OrderNotAllowedMessage", refusal == null ? "" : refusal)
                .put("PendingOrderInfo", pending == null ? JSONObject.NULL : pending);
    }

    private String orderRefusal(Cart cart) {
        if (cart.isEmpty()) return "Your cart is empty";
        double[] t = catalog.totals(cart);
        double minimum = rules.optDouble("MinimumOrder");
        if (t[0] - t[2] < minimum) return String.format(Locale.US, "The minimum order is %.2f", minimum);
        return null;
    }

    private JSONObject submitOrder(Request r) throws JSONException {
        User u = r.user();
        JSONObject in = r.obj();
        String refusal = orderRefusal(r.session.cart);
        if (refusal != null) throw new Fail(36, refusal);
        List<Integer> acks = Catalog.ints(in.optJSONArray("Acknowledgments"));
        for (JSONObject ack : Catalog.list(seed.getJSONObject("checkout").getJSONArray("OrderAcknowledgments"))) {
            if (ack.optBoolean("IsMust") && !acks.contains(ack.getInt("Id"))) throw new Fail(37, "Please confirm: " + ack.getString("Description"));
        }
        boolean collect = !u.info.optBoolean("IsBusinessCustomer");
        JSONObject card = card(u, in.optString("CCToken"));
        if (collect && card == null) throw new Fail(38, "Choose a saved card");
        int payments = in.optInt("Payments", 1);
        if (collect && (payments < 1 || payments > rules.optInt("MaxPayments", 1))) throw new Fail(39, "Choose the number of payments");
        if (!in.optString("PWD").isEmpty() && !in.optString("PWD").equals(u.password)) throw new Fail(40, "The password is incorrect");
        Order o = u.editedDraft != null ? u.editedDraft : new Order();
        place(u, o, in.optInt("AddressId"), in.optInt("StoreId"), in.optInt("ShippmentId"));
        if (u.editedDraft == null) {
            o.owner = u;
            o.id = nextOrderId++;
            o.comaxId = 50000 + o.id;
            o.created = LocalDateTime.now();
            u.orders.add(o);
        }
        o.lines = r.session.cart.copy();
        double[] totals = catalog.totals(o.lines);
        o.net = totals[0];
        o.regular = totals[1];
        o.shipping = catalog.shipping(o.lines);
        o.draft = o.due.isAfter(LocalDateTime.now());
        o.ccToken = card == null ? null : card.getString("CCToken");
        o.keepCC = in.optBoolean("KeepCC");
        o.payments = payments;
        o.orderRemarkId = in.optInt("OrderRemarkId");
        o.shipmentRemarkId = in.optInt("ShipmentRemarkId");
        o.note = in.optString("ShipmentRemarkFreeText");
        o.acks = acks;
        u.editedDraft = null;
        r.session.cart.clear();
        r.session.remarks.clear();
        return new JSONObject().put("OrderId", o.id)
                .put("Address", o.addressId == null ? JSONObject.NULL : address(u, o.addressId))
                .put("Shipment", slot(o.slotId, o.storeId))
                .put("OrderPayment", new JSONObject().put("UserCC", card == null ? JSONObject.NULL : card).put("Payments", payments)
                        .put("Total_Price_NET", o.net).put("Total_Discounts", Catalog.round(o.regular - o.net))
                        .put("Price_Shipping", o.shipping).put("Total_Order_NET", Catalog.round(o.net + o.shipping)))
                .put("IsDraft", o.draft).put("Order_Draft_Id", o.draftId());
    }

    private JSONObject changeDraftShipping(Request r) throws JSONException {
        Order o = openDraft(r.user(), r.q("id"));
        JSONObject in = r.obj();
        if (catalog.validSlot(in.optInt("ShipmentId")) && !due(in.optInt("ShipmentId")).isAfter(LocalDateTime.now())) {
            throw new Fail(41, "It is too late to move the order to this time");
        }
        place(r.user(), o, in.optInt("AddressId"), in.optInt("StoreId"), in.optInt("ShipmentId"));
        o.shipping = catalog.shipping(o.lines);
        return null;
    }

    /**
     * A past order's items are added to the cart. A draft's items replace the cart for editing until its due time (a
     * draft cancelled before then is taken up again); after it, they are added as a past order's.
     */
    private JSONObject addOrderToCart(Request r) throws JSONException {
        User u = r.user();
        if (r.match.group(1) != null) {
            addToCart(r.session.cart, order(u, r.match.group(1), "").lines);
        } else {
            Order o = order(u, "", r.q("draftOrderId"));
            if (o.draft && LocalDateTime.now().isBefore(o.due)) {
                o.cancelled = false;
                r.session.cart.clear();
                r.session.cart.putAll(o.lines.copy());
                u.editedDraft = o;
            } else {
                addToCart(r.session.cart, o.lines);
            }
        }
        return new JSONObject().put("CartItemsCount", r.session.cart.size());
    }

    private Reply invoice(Request r) throws JSONException {
        String n = r.match.group(1);
        for (Order o : r.user().orders) {
            if ((String.valueOf(o.comaxId).equals(n) || String.valueOf(o.id).equals(n)) && status(o) == 4) {
                List<String> text = new ArrayList<>();
                text.add("Invoice for order " + o.comaxId + " of " + o.created.format(Catalog.DAY));
                o.lines.forEach((id, line) -> text.add(catalog.items.get(id).optString("Name") + "  x " + line.quantity + "  "
                        + String.format(Locale.US, "%.2f", catalog.price(id, line)[0])));
                text.add(String.format(Locale.US, "Delivery %.2f   Total %.2f", o.shipping, o.net + o.shipping));
                return new Reply(200, "application/pdf", pdf(text));
            }
        }
        return Reply.json(404, new JSONObject().put("error", "No invoice for this order"));
    }

    /** A one-page PDF with the given lines of ASCII text. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL");
        for (String l : lines) {
            String ascii = l.replaceAll("[^\\x20-\\x7e]", "?");
            text.append(" (").append(ascii.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(ISO_8859_1);
    }

    // ------------------------------------------------------------------------- shopping lists

    private ShoppingList shoppingList(Request r) {
        ShoppingList list = r.user().lists.get(r.pi(1));
        if (list == null) throw new Fail(30, "This list no longer exists");
        return list;
    }

    /** A checked list name: 1 to 30 characters, not the name of another of the user's lists. */
    private static String listName(User u, ShoppingList self, String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty() || trimmed.length() > 30) throw new Fail(42, "A list name has 1 to 30 characters");
        for (ShoppingList l : u.lists.values()) {
            if (l != self && l.name.equalsIgnoreCase(trimmed)) throw new Fail(43, "You already have a list with this name");
        }
        return trimmed;
    }

    private JSONObject shoppingLists(Request r) throws JSONException {
        JSONArray lists = new JSONArray();
        for (ShoppingList l : r.user().lists.values()) {
            lists.put(new JSONObject().put("Id", l.id).put("Name", l.name).put("ItemsCount", l.items.size()));
        }
        return new JSONObject().put("ShoppingList", lists).put("IsFavorites", !r.user().favorites.isEmpty())
                .put("FavoritesCount", r.user().favorites.size());
    }

    private JSONObject saveShoppingList(Request r) throws JSONException {
        JSONObject in = r.obj();
        Order o = order(r.user(), in.has("OrderId") ? String.valueOf(in.optInt("OrderId")) : "", in.optString("Order_Draft_Id"));
        ShoppingList list = new ShoppingList();
        list.name = listName(r.user(), null, in.optString("Name"));
        list.id = nextId++;
        list.items = o.lines.copy();
        r.user().lists.put(list.id, list);
        return new JSONObject().put("Id", list.id);
    }

    // -------------------------------------------------------------------------------- account

    private void sms(Verification v, String to) {
        v.code = String.format("%06d", random.nextInt(1_000_000));
        v.verified = false;
        lastSmsCode = v.code;
        System.out.println("[shop-server] SMS to " + to + ": your verification code is " + v.code);
    }

    private Verification verification(String token, char kind) {
        Verification v = verifications.get(token);
        if (v == null || token.isEmpty() || token.charAt(0) != kind) throw new Fail(50, "This code request has expired, please start again");
        return v;
    }

    private JSONObject sendVerificationSms(Request r) {
        JSONObject in = r.obj();
        Verification v = verification(in.optString("RegistrationToken"), 'R');
        String email = in.optString("Email").trim();
        String mobile = in.optString("Mobile").replaceAll("\\D", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(51, "Enter a valid e-mail address");
        if (users.containsKey(email.toLowerCase(Locale.ROOT))) throw new Fail(52, "This e-mail is already registered");
        if (mobile.length() < 7) throw new Fail(53, "Enter a valid mobile number");
        v.email = email;
        v.mobile = in.optString("Mobile_Prf") + mobile;
        sms(v, v.mobile);
        return null;
    }

    private JSONObject verifyCode(Request r) {
        JSONObject in = r.obj();
        Verification v = verification(in.optString("RegistrationToken"), in.optInt("VerificationType") == 1 ? 'O' : 'R');
        if (v.code == null) throw new Fail(54, "Ask for a code first");
        if (!v.code.equals(in.optString("CodeVerification").trim())) throw new Fail(55, "The code is incorrect");
        v.verified = true;
        return null;
    }

    private static void checkPassword(String password, String again) {
        if (password == null || !password.equals(again)) throw new Fail(56, "The passwords do not match");
        if (!PASSWORD.matcher(password).matches()) {
            throw new Fail(57, "A password has at least 8 letters and digits, with upper and lower case letters");
        }
    }

    private JSONObject register(Request r) throws JSONException {
        JSONObject in = r.obj();
        Verification v = verification(in.optString("RegistrationToken"), 'R');
        if (!v.verified) throw new Fail(58, "Please verify your mobile number first");
        JSONObject info = in.optJSONObject("UserInfo");
        JSONObject credentials = in.optJSONObject("UserCredentials");
        JSONObject where = in.optJSONObject("UserAddresses");
        if (info == null || credentials == null || where == null) throw new Fail(2, "Missing registration details");
        String email = info.optString("Email", v.email).trim();
        if (email.isEmpty()) email = v.email;
        if (users.containsKey(email.toLowerCase(Locale.ROOT))) throw new Fail(52, "This e-mail is already registered");
        checkPassword(credentials.optString("PWD"), credentials.optString("PWD2"));
        User u = new User();
        u.id = nextId++;
        u.password = credentials.optString("PWD");
        u.info = new JSONObject().put("IsBusinessCustomer", false).put("Idz", credentials.optString("Idz"));
        for (String key : USER_KEYS) u.info.put(key, info.opt(key) == null ? "" : info.get(key));
        u.info.put("Email", email).put("IsMarketingAprvl", info.optBoolean("IsMarketingAprvl"));
        saveWhere(u, null, where);
        users.put(email.toLowerCase(Locale.ROOT), u);
        verifications.remove(in.optString("RegistrationToken"));
        return null;
    }

    private JSONObject requestOtp(Request r) throws JSONException {
        String name = r.q("userName").trim();
        String digits = name.replaceAll("\\D", "");
        User found = users.get(name.toLowerCase(Locale.ROOT));
        for (User u : users.values()) {
            String mobile = u.info.optString("Mobile").replaceAll("\\D", "");
            if (found == null && digits.length() >= 7 && (digits.equals(mobile) || digits.equals(u.info.optString("Mobile_Prf") + mobile))) found = u;
        }
        if (found == null) throw new Fail(59, "We found no account with these details");
        Verification v = new Verification();
        v.user = found;
        String token = "O" + newToken();
        verifications.put(token, v);
        return new JSONObject().put("OTPToken", token);
    }

    private JSONObject changePassword(Request r) {
        JSONObject in = r.obj();
        User u;
        String otp = in.optString("OTPToken");
        if (!otp.isEmpty()) {
            Verification v = verification(otp, 'O');
            if (!v.verified) throw new Fail(58, "Please enter the code we sent you first");
            u = v.user;
            checkPassword(in.optString("NewPWD"), in.optString("NewPWD2"));
            verifications.remove(otp);
        } else {
            u = r.user();
            if (u == null) throw new Fail(3, "Please log in to your account first");
            if (!u.password.equals(in.optString("CurrentPWD"))) throw new Fail(40, "The current password is incorrect");
            checkPassword(in.optString("NewPWD"), in.optString("NewPWD2"));
        }
        u.password = in.optString("NewPWD");
        u.mustChangePassword = false;
        return null;
    }

    private JSONObject updateUserInfo(Request r) throws JSONException {
        JSONObject in = r.obj().optJSONObject("UserInfo");
        if (in == null) throw new Fail(2, "Missing user details");
        User u = r.user();
        String email = in.optString("Email", u.email()).trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(51, "Enter a valid e-mail address");
        User other = users.get(email.toLowerCase(Locale.ROOT));
        if (other != null && other != u) throw new Fail(52, "This e-mail is already registered");
        users.remove(u.email().toLowerCase(Locale.ROOT));
        for (String key : USER_KEYS) if (in.has(key)) u.info.put(key, in.get(key));
        u.info.put("Email", email);
        users.put(email.toLowerCase(Locale.ROOT), u);
        return null;
    }

    /** Deletes the account; this session stays valid only until it logs out, the user's other sessions end now. */
    private JSONObject deleteUser(Request r) {
        User u = r.user();
        if (!u.password.equals(r.obj().optString("PWD"))) throw new Fail(40, "The password is incorrect");
        users.remove(u.email().toLowerCase(Locale.ROOT));
        for (Session s : new ArrayList<>(sessions)) if (s.user == u && s != r.session) endSession(s);
        u.deleted = true;
        return null;
    }

    // ----------------------------------------------------------------------------------- seed

    private void seedUser(JSONObject in) throws JSONException {
        User u = new User();
        u.id = nextId++;
        u.password = in.getString("Password");
        u.info = new JSONObject(in.getJSONObject("UserInfo").toString());
        u.mustChangePassword = in.optBoolean("MustChangePassword");
        users.put(u.email().toLowerCase(Locale.ROOT), u);
        for (JSONObject a : Catalog.list(in.optJSONArray("Addresses"))) saveAddress(u, null, a);
        for (JSONObject c : Catalog.list(in.optJSONArray("Cards"))) u.cards.add(new JSONObject(c.toString()));
        u.favorites.addAll(Catalog.ints(in.optJSONArray("Favorites")));
        for (JSONObject l : Catalog.list(in.optJSONArray("Lists"))) {
            ShoppingList list = new ShoppingList();
            list.id = nextId++;
            list.name = l.getString("Name");
            list.items = cart(l.getJSONArray("Items"));
            u.lists.put(list.id, list);
        }
        for (JSONObject o : Catalog.list(in.optJSONArray("Orders"))) {
            Order order = new Order();
            order.owner = u;
            order.id = nextOrderId++;
            order.comaxId = 50000 + order.id;
            order.created = LocalDateTime.now().minusDays(o.getInt("DaysAgo"));
            order.slotId = Catalog.slotId(order.created.toLocalDate().plusDays(1), o.optInt("Slot"));
            order.due = due(order.slotId);
            // As at checkout: an order placed before its due time is a draft until then.
            order.draft = order.due.isAfter(LocalDateTime.now());
            order.addressId = u.addresses.isEmpty() ? null : u.addresses.get(0).getInt("Id");
            order.lines = cart(o.getJSONArray("Lines"));
            double[] totals = catalog.totals(order.lines);
            order.net = totals[0];
            order.regular = totals[1];
            order.shipping = catalog.shipping(order.lines);
            order.ccToken = u.cards.isEmpty() ? null : u.cards.get(0).getString("CCToken");
            order.payments = 1;
            u.orders.add(order);
        }
    }

    /** Lines written in the seed as [itemId, type, quantity]. */
    private static Cart cart(JSONArray rows) throws JSONException {
        Cart cart = new Cart();
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            cart.put(row.getInt(0), new Line(row.getInt(1), row.getDouble(2)));
        }
        return cart;
    }
}
