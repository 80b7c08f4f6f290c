/*
 * Stand-in for the shop server's catalogue (api.shop.example): sections, items, prices, promotions
 * and delivery slots, read from seed.json and written in the JSON shapes the app's parsers read.
 */
package shopserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.Model.Cart;
import shopserver.Model.Line;
import shopserver.Model.Session;

final class Catalog {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    final JSONObject seed;
    final JSONObject rules;
    final Map<Integer, JSONObject> items = new LinkedHashMap<>();
    final Map<Integer, JSONObject> sections = new LinkedHashMap<>();
    /** Sub-category id to its seed object, plus "SectionId" and "SectionName". */
    final Map<Integer, JSONObject> subCategories = new HashMap<>();
    final Map<Integer, String> manufacturers = new HashMap<>();
    final Map<Integer, JSONObject> promotions = new HashMap<>();
    /** The slot hours of a day, as {from, to}. */
    final List<String[]> windows = new ArrayList<>();

    Catalog(JSONObject seed) throws JSONException {
        this.seed = seed;
        this.rules = seed.getJSONObject("rules");
        for (JSONObject s : list(seed.getJSONArray("sections"))) {
            sections.put(s.getInt("Id"), s);
            for (JSONObject sub : list(s.getJSONArray("SubCategories"))) {
                subCategories.put(sub.getInt("Id"), sub.put("SectionId", s.getInt("Id")).put("SectionName", s.getString("Name")));
            }
        }
        for (JSONObject sub : list(seed.getJSONObject("campaign").getJSONArray("SubCategories"))) {
            subCategories.put(sub.getInt("Id"), sub.put("SectionId", 0).put("SectionName", seed.getJSONObject("campaign").getString("Name")));
        }
        for (JSONObject m : list(seed.getJSONArray("manufacturers"))) manufacturers.put(m.getInt("Id"), m.getString("Name"));
        for (JSONObject p : list(seed.getJSONArray("promotions"))) promotions.put(p.getInt("MivzaId"), p);
        for (JSONObject i : list(seed.getJSONArray("items"))) items.put(i.getInt("Id"), i);
        JSONArray slots = rules.getJSONArray("Slots");
        for (int i = 0; i < slots.length(); i++) windows.add(new String[]{slots.getJSONArray(i).getString(0), slots.getJSONArray(i).getString(1)});
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) result.add(array.optJSONObject(i));
        return result;
    }

    static List<Integer> ints(JSONArray array) {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) result.add(array.optInt(i));
        return result;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    boolean byWeight(JSONObject d) {
        return "kg".equals(d.optString("Unit"));
    }

    boolean inStock(int id) {
        return items.containsKey(id) && items.get(id).optBoolean("InStock", true);
    }

    /** The smallest quantity of the item's first way of sale, used when a whole list or basket is added. */
    Line firstLine(int id) {
        return byWeight(items.get(id)) ? new Line(2, 1) : new Line(1, 1);
    }

    /** {net, regular} price of a cart line, with the item's promotion applied to whole deals. */
    double[] price(int id, Line line) {
        JSONObject d = items.get(id);
        double price = d.optDouble("Price");
        double regular = d.optDouble("RegularPrice", price);
        double amount = line.type == 2 || !byWeight(d) ? line.quantity : line.quantity * d.optDouble("ConversionRate", 1);
        double net = amount * price;
        JSONObject promo = promotions.get(d.optInt("MivzaId"));
        if (promo != null && line.type == 1 && !byWeight(d)) {
            int deals = (int) Math.floor(line.quantity / promo.optInt("Buy", 1));
            if (promo.optInt("MaxImplementations") > 0) deals = Math.min(deals, promo.optInt("MaxImplementations"));
            net -= deals * (promo.optInt("Buy") * price - promo.optDouble("ForPrice"));
        }
        return new double[]{round(net), round(amount * regular)};
    }

    /** {net, regular, excluded from the minimum} of a whole cart. */
    double[] totals(Cart cart) {
        double[] t = new double[3];
        cart.forEach((id, line) -> {
            double[] p = price(id, line);
            t[0] += p[0];
            t[1] += p[1];
            if (items.get(id).optBoolean("ExcludedFromMinimum")) t[2] += p[0];
        });
        return new double[]{round(t[0]), round(t[1]), round(t[2])};
    }

    double shipping(Cart cart) {
        double net = totals(cart)[0];
        return cart.isEmpty() || net >= rules.optDouble("FreeDeliveryFrom") ? 0 : rules.optDouble("DeliveryPrice");
    }

    JSONObject cartSummary(Cart cart) throws JSONException {
        double[] t = totals(cart);
        double shipping = shipping(cart);
        return new JSONObject().put("Price_NET_TOTAL", t[0]).put("Price_Shipping", shipping)
                .put("Price_Savings", round(t[1] - t[0])).put("Price_Order_Total", round(t[0] + shipping))
                .put("Minimum_Cart_Price_NET", rules.optDouble("MinimumOrder"))
                .put("Price_NET_TOTAL_Without_Excluded_Items", round(t[0] - t[2]));
    }

    private static JSONObject type(int type, double interval, String desc, double max) throws JSONException {
        return new JSONObject().put("Type", type).put("Interval", interval).put("ItemUnitTypeDesc", desc).put("MaxQuantity", max);
    }

    /** 3.0 as "3", 1.5 as "1.5". */
    static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String unitName(int type) {
        return type == 2 ? "kg" : "units";
    }

    /** The item as the app reads it, with the session's cart line, favourite and remarks. */
    JSONObject item(int id, Session s) throws JSONException {
        JSONObject d = items.get(id);
        JSONObject sub = subCategories.get(d.getInt("SubCategoryId"));
        boolean kg = byWeight(d);
        double price = d.optDouble("Price");
        double conversion = d.optDouble("ConversionRate", 1);
        JSONArray types = new JSONArray();
        if (kg) types.put(type(2, 0.5, "kg", d.optDouble("MaxQuantity", 10)));
        types.put(type(1, 1, "units", kg ? Math.floor(d.optDouble("MaxQuantity", 10) / conversion) : d.optDouble("MaxQuantity", 20)));
        String perUnit = perUnitDescription(d);
        JSONObject o = new JSONObject()
                .put("Id", id).put("BarKod", d.optString("BarKod")).put("Name", d.optString("Name"))
                .put("Img", "https://img.shop.example/items/" + id + ".png").put("ImgBig", "https://img.shop.example/items/" + id + "-big.png")
                .put("CategoryId", sub.optInt("SectionId")).put("CategoryName", sub.optString("SectionName"))
                .put("SubCategoryId", sub.optInt("Id")).put("SubCategoryName", sub.optString("Name"))
                .put("ManufacturerId", d.optInt("ManufacturerId")).put("ManufacturerName", manufacturers.getOrDefault(d.optInt("ManufacturerId"), ""))
                .put("UnitSize", d.optDouble("UnitSize", 1)).put("UnitSizeDesc", d.optString("UnitSizeDesc", kg ? "kg" : "unit"))
                .put("PricePerUnitDesc", perUnit).put("Price_NET", price).put("Price_Regular", d.optDouble("RegularPrice", price))
                .put("IsFavorites", s.user != null && s.user.favorites.contains(id)).put("IsInStock", inStock(id))
                .put("IsRemarks", d.optBoolean("Remarks")).put("HasCustomerRemarks", s.remarks.containsKey(id))
                .put("ItemQuantityTypes", new JSONObject().put("ConversionRate", conversion).put("Types", types))
                .put("WeightUnitDesc", kg ? "kg" : "").put("UnitToWeightConversionDesc", kg ? "About " + conversion + " kg a unit" : "")
                .put("WebDataDescription", d.optString("Description")).put("IsImages360", d.has("Images360"))
                .put("IsAdditionalGS1Details", d.has("GS1")).put("GeneralDisclaimer", "Pictures are for illustration only")
                .put("AdditionalDescription", d.optString("Description")).put("UnitSizeNeto", d.optDouble("UnitSize", 1))
                .put("PricePerUnitNeto", price).put("PricePerUnitNetoDesc", perUnit).put("WeightUnitNetoDesc", "")
                .put("IsNewItem", d.optBoolean("New")).put("IsPriceRegulated", d.optBoolean("PriceRegulated"))
                .put("IsChametz", d.optBoolean("Chametz"));
        JSONObject promo = promotions.get(d.optInt("MivzaId"));
        o.put("Mivza", promo == null ? JSONObject.NULL : new JSONObject().put("MivzaId", promo.getInt("MivzaId"))
                .put("MivzaDesc", promo.optString("MivzaDesc")).put("MivzaRegulations", promo.optJSONArray("MivzaRegulations"))
                .put("IsTagmul", promo.optBoolean("IsTagmul")).put("IsSpecialForWeb", promo.optBoolean("IsSpecialForWeb"))
                .put("SpecialForWebDesc", promo.optString("SpecialForWebDesc")).put("MaxImplementations", promo.optInt("MaxImplementations")));
        Line line = s.cart.get(id);
        double[] calculated = price(id, line != null ? line : firstLine(id));
        o.put("Calculated_Price_NET", calculated[0]).put("Calculated_Price_Regular", calculated[1]);
        o.put("Cart", line == null ? JSONObject.NULL : new JSONObject().put("Quantity", line.quantity)
                .put("ItemQuantityType", line.type).put("ItemDesc", unitName(line.type)));
        JSONArray markups = new JSONArray();
        for (int code : ints(d.optJSONArray("Markups"))) markups.put(new JSONObject().put("NutritionMarkupCode", code));
        o.put("Markups", markups).put("Images", images(new JSONArray().put(o.getString("Img")).put(o.getString("ImgBig"))));
        return o;
    }

    /** The item as it stands in a draft order, with the draft's quantity and prices. */
    JSONObject draftItem(int id, Line line, LocalDateTime inserted, Session s) throws JSONException {
        double[] p = price(id, line);
        return item(id, s).put("Draft", new JSONObject().put("Quantity", (int) Math.ceil(line.quantity))
                .put("ItemQuantityType", line.type).put("ItemDesc", unitName(line.type))
                .put("ItemWeightDesc", number(line.quantity) + " " + unitName(line.type)).put("InsertedOn", inserted.format(STAMP))
                .put("Price_NET", p[0]).put("Price_Regular", p[1]).put("PricePerUnitAmount", items.get(id).optDouble("Price")));
    }

    /** The price per kilo or litre (per 100 g or ml sizes scaled up), or the unit price when the size is not a weight. */
    double unitPrice(JSONObject d) {
        String desc = d.optString("UnitSizeDesc");
        double size = d.optDouble("UnitSize", 1);
        if (desc.equals("g") || desc.equals("ml")) return d.optDouble("Price") * 1000 / size;
        if (desc.equals("kg") || desc.equals("L")) return d.optDouble("Price") / size;
        return d.optDouble("Price");
    }

    private String perUnitDescription(JSONObject d) {
        String desc = d.optString("UnitSizeDesc");
        double size = d.optDouble("UnitSize", 1);
        double price = d.optDouble("Price");
        if (byWeight(d)) return String.format(Locale.US, "%.2f per kg", price);
        if (desc.equals("g") || desc.equals("ml")) {
            return String.format(Locale.US, "%.2f per 100 %s", price * 100 / size, desc);
        }
        if (desc.equals("kg") || desc.equals("L")) {
            return String.format(Locale.US, "%.2f per 1 %s", price / size, desc);
        }
        return "";
    }

    static JSONArray images(JSONArray urls) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; urls != null && i < urls.length(); i++) result.put(new JSONObject().put("Image_Url", urls.getString(i)));
        return result;
    }

    JSONArray items(Iterable<Integer> ids, Session s) throws JSONException {
        JSONArray result = new JSONArray();
        for (int id : ids) if (items.containsKey(id)) result.put(item(id, s));
        return result;
    }

    /** Items grouped by catalogue section, as [{Id, Name, Items}]. */
    JSONArray groups(Iterable<Integer> ids, IntFunction<JSONObject> render) throws JSONException {
        Map<Integer, JSONArray> bySection = new LinkedHashMap<>();
        for (int sectionId : sections.keySet()) bySection.put(sectionId, new JSONArray());
        for (int id : ids) {
            if (!items.containsKey(id)) continue;
            bySection.get(subCategories.get(items.get(id).getInt("SubCategoryId")).getInt("SectionId")).put(render.apply(id));
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<Integer, JSONArray> e : bySection.entrySet()) {
            if (e.getValue().length() > 0) {
                result.put(new JSONObject().put("Id", e.getKey()).put("Name", sections.get(e.getKey()).getString("Name")).put("Items", e.getValue()));
            }
        }
        return result;
    }

    /** Item ids whose name, maker, sub-category, keywords or barcode hold every word of the phrase. */
    List<Integer> search(String phrase) {
        List<Integer> result = new ArrayList<>();
        String[] words = phrase.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (JSONObject d : items.values()) {
            String text = (d.optString("Name") + " " + manufacturers.get(d.optInt("ManufacturerId")) + " "
                    + subCategories.get(d.optInt("SubCategoryId")).optString("Name") + " " + d.optString("Keywords") + " "
                    + d.optString("BarKod")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) result.add(d.optInt("Id"));
        }
        return result;
    }

    // ---------------------------------------------------------------- delivery and pickup slots

    /** Slot ids are yyMMdd * 10 + window number (1-based), so an id names its own day and hours. */
    static int slotId(LocalDate day, int window) {
        return Integer.parseInt(day.format(DateTimeFormatter.ofPattern("yyMMdd"))) * 10 + window + 1;
    }

    LocalDateTime slotStart(int slotId) {
        LocalDate day = LocalDate.parse(String.format("%06d", slotId / 10), DateTimeFormatter.ofPattern("yyMMdd"));
        return LocalDateTime.of(day, LocalTime.parse(windows.get(slotId % 10 - 1)[0]));
    }

    boolean validSlot(int slotId) {
        int window = slotId % 10 - 1;
        if (window < 0 || window >= windows.size()) return false;
        try {
            return slotStart(slotId).isAfter(LocalDateTime.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    JSONObject slot(int slotId, int taken) throws JSONException {
        LocalDateTime start = slotStart(slotId);
        String[] hours = windows.get(slotId % 10 - 1);
        String dow = start.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
        return new JSONObject().put("Id", slotId).put("DayOfWeek", dow).put("Date", start.format(DAY))
                .put("FromHour", hours[0]).put("ToHour", hours[1])
                .put("IsFull", taken >= rules.optInt("SlotCapacity", 3))
                .put("Description", dow + " " + start.format(DAY) + " " + hours[0] + "-" + hours[1]);
    }

    /** The coming slots, from tomorrow on, skipping the closed week day; taken counts the orders per slot id. */
    JSONArray slots(IntFunction<Integer> taken) throws JSONException {
        JSONArray result = new JSONArray();
        DayOfWeek closed = DayOfWeek.valueOf(rules.optString("ClosedDay", "SATURDAY"));
        for (int d = 1; d <= rules.optInt("SlotDays", 5); d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            if (day.getDayOfWeek() == closed) continue;
            for (int w = 0; w < windows.size(); w++) {
                int id = slotId(day, w);
                result.put(slot(id, taken.apply(id)));
            }
        }
        return result;
    }
}
