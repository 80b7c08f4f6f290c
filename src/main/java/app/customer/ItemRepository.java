/*
 * Fetches and changes shop items through the server API: search, categories, cart, favorites,
 * shopping lists, orders, remarks, promotions, nutrition and images. Each public method builds a
 * request, sends it, and on success reads the JSON "Results" object, then hands the typed result
 * to the caller's callback. Parsing runs downward: parseCategories calls parseItems, which calls
 * parseItem for each entry, and parseItem builds the nested quantity types, promotion, draft, cart
 * entry, markups and images. Most failures go to the shared error listener. Methods that take a
 * FinishedCallback report a boolean instead. A bad item is dropped from its list, while a bad
 * category, manufacturer or sort entry makes its whole list null.
 */
package app.customer;

import android.content.Context;

import com.dramenex.shoppingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cart.Cart;
import app.cart.MultiSelectRemark;
import app.dialogs.JsonHelper;
import app.draft.Draft;
import app.item.CartEntry;
import app.item.ItemImage;
import app.item.Item;
import app.item.ItemRemarks;
import app.item.ItemSortType;
import app.item.QuantityType;
import app.item.Manufacturer;
import app.item.Promotion;
import app.item.NutritionMarkup;
import app.network.request.AddItemToListRequest;
import app.network.request.AddToCartRequest;
import app.network.request.AddToFavoritesRequest;
import app.network.request.ApiRequest.ApiCallback;
import app.network.request.CartItemsRequest;
import app.network.request.CategoryItemsRequest;
import app.network.request.ClearCartItemRequest;
import app.network.request.ClearFavoritesRequest;
import app.network.request.FavoriteItemsRequest;
import app.network.request.ItemByBarcodeRequest;
import app.network.request.ItemImagesRequest;
import app.network.request.ItemNutritionRequest;
import app.network.request.ItemRemarksRequest;
import app.network.request.MivzaItemsRequest;
import app.network.request.NewItemsRequest;
import app.network.request.OrderItemsByNumberRequest;
import app.network.request.OrderItemsRequest;
import app.network.request.PromotedItemsRequest;
import app.network.request.RemoveFromCartRequest;
import app.network.request.RemoveFromFavoritesRequest;
import app.network.request.RemoveItemRemarksRequest;
import app.network.request.RemoveShoppingListItemRequest;
import app.network.request.SaveItemRemarksRequest;
import app.network.request.SearchItemsRequest;
import app.network.request.SetItemNoteRequest;
import app.network.request.SetItemStatusRequest;
import app.network.request.ShoppingListItemsRequest;
import app.network.request.SuggestedItemsRequest;
import app.network.request.TagsByItemsRequest;
import app.network.request.UpdateCartItemRequest;
import catalog.CategoryGroup;
import gs1.product.ItemGS1Details;
import gs1.product.NutritionalValuesByMeasure;
import gs1.product.ProductNutritionalData;
import gs1.product.ProductTypeCode;
import remarks.RemarkOption;

/**
 * Uses the context and listener fields inherited from ResponseParser and declares no fields of its
 * own, so its methods share no mutable state between requests.
 */
public class ItemRepository extends ResponseParser {

    /**
     * The listener passed here receives transport and parse errors from most request methods
     * below, but not from those that report through a FinishedCallback.
     */
    public ItemRepository(Context context, ErrorListener listener) {
        super(context, listener);
    }

    /**
     * Used by searchItems and getNewItems; parseItems never returns null, so the list passed here
     * is empty rather than null when nothing is found.
     */
    public interface ItemsCallback {
        void onRetrieved(List<Item> result);
    }

    /**
     * Used by getPromotedItems and getSuggestedItems; getSuggestedItems may deliver an empty list
     * here and also report an error to the listener for the same response.
     */
    public interface PromotedCallback {
        void onRetrieved(List<Item> result);
    }

    /**
     * The list can be null, not only empty, because parseCategories returns null when any category
     * entry fails to parse.
     */
    public interface ShoppingListCallback {
        void onRetrieved(List<CategoryGroup> result);
    }

    /**
     * An empty list means the server sent null categories, while null means a category entry could
     * not be parsed.
     */
    public interface FavoritesCallback {
        void onRetrieved(List<CategoryGroup> result);
    }

    /**
     * Only getOrderItemsByNumber fills addressId, storeId and shipmentId; getOrderItems always
     * passes 0 for all three, and the empty-order case passes "", 0, false, "", 0, 0, 0.
     */
    public interface OrderCallback {
        void onRetrieved(List<CategoryGroup> result, String shipmentDate, Integer comaxId, boolean isSelfPickUp, String addressDescriprion, int addressId, int storeId, int shipmentId);
    }

    /**
     * For an empty cart, all three lists arrive empty and isAllowAscDesc is false, without any
     * item parsing.
     */
    public interface CartCallback {
        void onRetrieved(List<Item> itemsResult, List<CategoryGroup> categoriesResult, List<ItemSortType> sortTypes, boolean isAllowAscDesc);
    }

    /**
     * The cart summary and both prices stay null unless addToCart was asked to calculate the cart
     * and the server sent those sections.
     */
    public interface CartUpdateCallback {
        void onUpdated(int cartItemsCount, Cart cart, Double calculatedCartItemPriceNet, Double calculatedCartItemPriceRegular);
    }

    /**
     * Receives the parsed tag groups, or null if any group entry failed in parseCategories.
     */
    public interface TagsCallback {
        void onRetrieved(List<CategoryGroup> result);
    }

    /**
     * The manufacturer and sort-type lists may be null when one of their entries fails to parse,
     * and bannerImage is "" when the category has no banner.
     */
    public interface CategoryCallback {
        void onRetrieved(List<Item> itemsResult, ArrayList<Manufacturer> manufacturersCategoryResult, List<ItemSortType> sortTypes, boolean isAllowAscDesc, String bannerImage);
    }

    /**
     * When the server's block has a null Name, getMivzaItems passes id -1, a null description,
     * count 0 and an empty list.
     */
    public interface MivzaCallback {
        void onRetrieved(int id, String description, int itemsCount, List<Item> items);
    }

    /**
     * Receives null both when the server sends no remarks and when parseRemarks fails.
     */
    public interface ItemRemarksCallback {
        void onRetrieved(ItemRemarks remarks);
    }

    /**
     * Signals completion only; no response data reaches the caller.
     */
    public interface VoidCallback {
        void onRetrieved();
    }

    /**
     * Receives null both for a barcode with no item and for an item that parseItem could not
     * build.
     */
    public interface ItemCallback {
        void onRetrieved(Item result);
    }

    /**
     * false covers transport errors and, in getItemNutrition and getItemImages, JSON errors in a
     * successful response.
     */
    public interface FinishedCallback {
        void onFinished(boolean success);
    }

    /**
     * Builds one ItemImage per element from its "Image_Url". A JSONException ends the loop early,
     * and the images gathered so far are still returned, so a failure at element 2 of 4 yields 2
     * images. Only JSONException is caught here, so other exceptions reach the caller.
     */
    private List<ItemImage> parseImages(JSONArray result) {
        List<ItemImage> images = new ArrayList<>();
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject image = result.getJSONObject(i);
                String imageUrl = JsonHelper.getString(image, "Image_Url");
                images.add(new ItemImage(imageUrl));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * All or nothing: each entry must be an object with an "Items" array, and one failing entry
     * makes the whole result null. A single bad item inside a category is skipped by parseItems
     * instead, so three categories with one broken item still give three groups.
     */
    private List<CategoryGroup> parseCategories(JSONArray result) {
        List<CategoryGroup> categories = null;
        JSONArray jsonItems;
        try {
            categories = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                // The cast throws ClassCastException for a non-object element; the broad catch
                // below turns that into a null result too.
                JSONObject category = (JSONObject) result.get(i);
                jsonItems = category.getJSONArray("Items");
                categories.add(new CategoryGroup(category.optInt("Id"), category.optString("Name"), parseItems(jsonItems)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            categories = null;
        }
        return categories;
    }

    /**
     * Both remark lists stay empty when their key is missing or JSON null, because isNull is true
     * in either case. Entry fields use opt* reads, so a missing Id becomes 0 and a missing Name
     * becomes "". Any thrown exception discards everything and returns null.
     */
    private ItemRemarks parseRemarks(JSONObject jsonRemarks) {
        ItemRemarks itemRemarks;
        List<MultiSelectRemark> multiRemarks;
        List<RemarkOption> singleRemarks;
        JSONArray jsonMultiRemarks;
        JSONArray jsonSingleRemarks;
        try {
            multiRemarks = new ArrayList<>();
            if (!jsonRemarks.isNull("MultiSelectRemarks")) {
                jsonMultiRemarks = jsonRemarks.getJSONArray("MultiSelectRemarks");
                for (int i = 0; i < jsonMultiRemarks.length(); i++) {
                    JSONObject jsonRemark = jsonMultiRemarks.getJSONObject(i);
                    multiRemarks.add(new MultiSelectRemark(jsonRemark.optInt("Id"), jsonRemark.optString("Name"), jsonRemark.optBoolean("IsSelected")));
                }
            }
            singleRemarks = new ArrayList<>();
            if (!jsonRemarks.isNull("SingleSelectRemarks")) {
                jsonSingleRemarks = jsonRemarks.getJSONArray("SingleSelectRemarks");
                for (int i = 0; i < jsonSingleRemarks.length(); i++) {
                    JSONObject jsonRemark = jsonSingleRemarks.getJSONObject(i);
                    singleRemarks.add(new RemarkOption(jsonRemark.optInt("Id"), jsonRemark.optString("Name"), jsonRemark.optBoolean("IsSelected")));
                }
            }
            // A missing FreeRemarkText becomes "" rather than null, and missing flags become
            // false.
            itemRemarks = new ItemRemarks(jsonRemarks.optBoolean("IsFreeRemark"), jsonRemarks.optBoolean("IsFixRemark"), jsonRemarks.optString("FreeRemarkText"), multiRemarks, singleRemarks);
        } catch (Exception ex) {
            ex.printStackTrace();
            itemRemarks = null;
        }
        return itemRemarks;
    }

    /**
     * Returns null rather than a partial list if any entry is not an object; missing Id or Name
     * fall back to 0 and "".
     */
    private ArrayList<Manufacturer> parseManufacturers(JSONArray result) {
        ArrayList<Manufacturer> manufacturers = null;
        try {
            manufacturers = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject jsonManufacturer = result.getJSONObject(i);
                manufacturers.add(new Manufacturer(jsonManufacturer.optInt("Id"), jsonManufacturer.optString("Name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            manufacturers = null;
        }

        return manufacturers;
    }

    /**
     * Unlike parseManufacturers, a failure keeps the values parsed so far. Missing codes become 0
     * and missing text fields become "", so one sparse entry still yields a full
     * ProductNutritionalData.
     */
    private List<ProductNutritionalData> parseNutritionalValues(JSONArray result) {
        List<ProductNutritionalData> nutritionalValues = new ArrayList<>();
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject value = result.getJSONObject(i);
                nutritionalValues.add(new ProductNutritionalData(
                        value.optInt("NutritionalCode"),
                        value.optString("NutritionalValueDescription"),
                        value.optInt("MidaCode"),
                        value.optString("MidaValue"),
                        value.optString("Quantity"),
                        value.optString("UnitType"),
                        value.optString("UnitTypeDescription")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nutritionalValues;
    }

    /**
     * Keeps entries parsed before a failure; each entry maps TypeCode, Description and Value, with
     * "" for any missing key.
     */
    private List<ProductTypeCode> parseNutritionalDescriptors(JSONArray result) {
        List<ProductTypeCode> typeCodes = new ArrayList<>();
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject code = result.getJSONObject(i);
                typeCodes.add(new ProductTypeCode(code.optString("TypeCode"), code.optString("Description"), code.optString("Value")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeCodes;
    }

    /**
     * Builds one Item or returns null. "ItemQuantityTypes" must hold a "Types" array, or the item
     * is rejected. The Mivza, Draft, Cart and Markups sections are optional and become null or
     * empty when missing or JSON null. Any exception in the body, including a present Mivza block
     * without "MivzaRegulations", drops the whole item.
     */
    private Item parseItem(JSONObject jsonItem) {
        int type;
        double interval;
        double maxQuantity;
        String description;
        Item item = null;
        try {
            // optDouble yields NaN, not 0, when ConversionRate is missing, and that NaN is passed
            // to the Item unchanged.
            double conversionRate = jsonItem.getJSONObject("ItemQuantityTypes").optDouble("ConversionRate");

            JSONArray jsonTypes = jsonItem.getJSONObject("ItemQuantityTypes").getJSONArray("Types");
            List<QuantityType> itemVariants = new ArrayList<>();
            // Each element becomes one QuantityType; a missing Interval or MaxQuantity becomes
            // NaN, and a missing Type becomes 0.
            for (int j = 0; j < jsonTypes.length(); j++) {
                JSONObject jsonType = jsonTypes.getJSONObject(j);
                type = jsonType.optInt("Type");
                interval = jsonType.optDouble("Interval");
                description = jsonType.optString("ItemUnitTypeDesc");
                maxQuantity = jsonType.optDouble("MaxQuantity");
                itemVariants.add(new QuantityType(type, interval, description, maxQuantity));
            }
            Promotion mivza = null;
            // The regulations array is required once the Mivza object is present; getJSONArray
            // throws if it is missing.
            if (!jsonItem.isNull("Mivza")) {
                List<String> mivzaRegulations = new ArrayList<>();
                JSONObject jsonMivza = jsonItem.getJSONObject("Mivza");
                JSONArray jsonMivzaRegulations = jsonItem.getJSONObject("Mivza").getJSONArray("MivzaRegulations");
                for (int j = 0; j < jsonMivzaRegulations.length(); j++) {
                    // optString turns a number into its text and a missing element into "", so
                    // every regulation slot yields a string.
                    mivzaRegulations.add(jsonMivzaRegulations.optString(j));
                }
                mivza = new Promotion(
                        jsonMivza.optInt("MivzaId"),
                        jsonMivza.optString("MivzaDesc"),
                        mivzaRegulations,
                        jsonMivza.optBoolean("IsTagmul"),
                        jsonMivza.optBoolean("IsSpecialForWeb"),
                        jsonMivza.optString("SpecialForWebDesc"),
                        jsonMivza.optInt("MaxImplementations"));
            }

            Draft draft = null;
            // The draft quantity is read with optInt, so a value such as 2.5 arrives as 2, while
            // its prices use optDouble and become NaN when missing.
            if (!jsonItem.isNull("Draft")) {
                JSONObject jsonDraft = jsonItem.getJSONObject("Draft");
                draft = new Draft(
                        jsonDraft.optInt("Quantity"),
                        jsonDraft.optInt("ItemQuantityType"),
                        jsonDraft.optString("ItemDesc"),
                        jsonDraft.optString("ItemWeightDesc"),
                        jsonDraft.optString("InsertedOn"),
                        jsonDraft.optDouble("Price_NET"),
                        jsonDraft.optDouble("Price_Regular"),
                        jsonDraft.optDouble("PricePerUnitAmount"));
            }

            CartEntry cart = null;
            // The cart entry keeps its quantity as a double, so fractional amounts such as 1.5
            // survive here.
            if (!jsonItem.isNull("Cart")) {
                JSONObject jsonCart = jsonItem.getJSONObject("Cart");
                cart = new CartEntry(
                        jsonCart.optDouble("Quantity"),
                        jsonCart.optInt("ItemQuantityType"),
                        jsonCart.optString("ItemDesc"));
            }
            List<NutritionMarkup> nutritionMarkups = new ArrayList<>();
            // Only each markup's numeric code is kept; a missing code becomes 0.
            if (!jsonItem.isNull("Markups")) {
                JSONArray jsonMarkups = jsonItem.getJSONArray("Markups");
                for (int j = 0; j < jsonMarkups.length(); j++) {
                    JSONObject jsonMarkup = jsonMarkups.getJSONObject(j);
                    nutritionMarkups.add(new NutritionMarkup(jsonMarkup.optInt("NutritionMarkupCode")));
                }
            }
            // PricePerUnitDesc has line breaks replaced by ", ", so "1 kg\n10 units" becomes "1
            // kg, 10 units" on one line. The images argument starts as an empty list and is filled
            // just after construction.
            item = new Item(jsonItem.optInt("Id"), jsonItem.optString("BarKod"), jsonItem.optString("Name"), jsonItem.optString("Img"), jsonItem.optString("ImgBig"),
                    jsonItem.optInt("CategoryId"), jsonItem.optString("CategoryName"), jsonItem.optInt("SubCategoryId"), jsonItem.optString("SubCategoryName"),
                    jsonItem.optInt("ManufacturerId"), jsonItem.optString("ManufacturerName"), jsonItem.optDouble("UnitSize"), jsonItem.optString("UnitSizeDesc"),
                    jsonItem.optString("PricePerUnitDesc").replace("\n", ", "), jsonItem.optDouble("Price_NET"), jsonItem.optDouble("Price_Regular"),
                    jsonItem.optBoolean("IsFavorites"), jsonItem.optBoolean("IsInStock"), jsonItem.optBoolean("IsRemarks"), jsonItem.optBoolean("HasCustomerRemarks"),
                    jsonItem.optDouble("Calculated_Price_NET"), jsonItem.optDouble("Calculated_Price_Regular"), mivza, itemVariants, conversionRate, cart, jsonItem.optString("WeightUnitDesc"),
                    jsonItem.optString("UnitToWeightConversionDesc"), draft, jsonItem.optString("WebDataDescription"), nutritionMarkups, new ArrayList<ItemImage>(),
                    jsonItem.optBoolean("IsImages360"), jsonItem.optBoolean("IsAdditionalGS1Details"),
                    jsonItem.optString("GeneralDisclaimer"), jsonItem.optString("AdditionalDescription"),
                    jsonItem.optDouble("UnitSizeNeto"), jsonItem.optDouble("PricePerUnitNeto"),
                    jsonItem.optString("PricePerUnitNetoDesc"), jsonItem.optString("WeightUnitNetoDesc"),
                    jsonItem.optBoolean("IsNewItem"), jsonItem.optBoolean("IsPriceRegulated"),
                    jsonItem.optBoolean("IsChametz"));

            // Images are set after construction; an exception here still discards the
            // already-built item, because the catch below resets it to null.
            JSONArray resultItemsImages = JsonHelper.getArray(jsonItem, "Images");
            item.setItemImages(parseImages(resultItemsImages));
        } catch (Exception ex) {
            ex.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Returns null rather than a partial list when any entry fails; missing Type and Name become 0
     * and "".
     */
    private List<ItemSortType> parseSortTypes(JSONArray result) {
        List<ItemSortType> sorts = null;
        try {
            sorts = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject sortType = result.getJSONObject(i);
                sorts.add(new ItemSortType(sortType.optInt("Type"), sortType.optString("Name")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sorts = null;
        }
        return sorts;
    }

    /**
     * Package-private so other code in this package can reuse it. A null array gives an empty
     * list, and items that parseItem rejects are skipped. A non-object element throws inside the
     * loop, and the catch keeps only the items before it, so [good, non-object, good] gives one
     * item.
     */
    List<Item> parseItems(JSONArray jsonItems) {

        if (jsonItems == null) return new ArrayList<>();
        List<Item> items = new ArrayList<>();

        try {
            for (int i = 0; i < jsonItems.length(); i++) {
                JSONObject jsonItem = (JSONObject) jsonItems.get(i);
                Item item = parseItem(jsonItem);
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    /**
     * The response body is ignored; only the boolean reaches the caller, and the error listener is
     * not told about failures.
     */
    public void removeFromFavorites(int itemId, final FinishedCallback callback) {
        new RemoveFromFavoritesRequest(context, itemId).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                callback.onFinished(true);
            }

            @Override
            public void onError(final Error error) {
                callback.onFinished(false);
            }
        });
    }

    /**
     * Success reaches the caller's SuccessListener, but failures go only to the shared listener,
     * so the callback is never told of an error.
     */
    public void addToFavorites(int itemId, final SuccessListener callback) {
        new AddToFavoritesRequest(context, itemId).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                callback.onSuccess();
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Reports the outcome as a boolean and reads nothing from the response.
     */
    public void clearCart(final FinishedCallback callback) {
        new ClearFavoritesRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                callback.onFinished(true);
            }

            @Override
            public void onError(final Error error) {
                callback.onFinished(false);
            }
        });
    }


    public void removeShoppingListItem(int itemId, int shoppingListId, final VoidCallback callback) {
        // Signals completion without reading the response body.
        new RemoveShoppingListItemRequest(context, itemId, shoppingListId).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                callback.onRetrieved();
            }

            @Override
            public void onError(final Error error) {
                // The caller's callback is not invoked on failure; only the shared listener hears
                // of it.
                listener.onError(error);
            }
        });
    }

    /**
     * Reads Results.FavoriteItems.Categories. A missing Results or FavoriteItems object throws and
     * becomes the generic common_error message.
     */
    public void getFavorites(final FavoritesCallback callback) {
        new FavoriteItemsRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    JSONObject resultsObject = results.getJSONObject("Results");
                    // A JSON-null Categories gives an empty list, which the caller can tell apart
                    // from the null that parseCategories returns on bad data.
                    if (!resultsObject.getJSONObject("FavoriteItems").isNull("Categories")) {
                        JSONArray jsonGroups = results.getJSONObject("Results").getJSONObject("FavoriteItems").getJSONArray("Categories");
                        List<CategoryGroup> categoryGroups = parseCategories(jsonGroups);
                        callback.onRetrieved(categoryGroups);
                    } else {
                        callback.onRetrieved(new ArrayList<CategoryGroup>());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Looks up Results.Item. A JSON-null Item passes null to the callback, and so does a present
     * item that parseItem rejects.
     */
    public void getItemByBarcode(String barcode, final ItemCallback callback) {
        new ItemByBarcodeRequest(context, barcode)
                .send(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject results) {
                        try {
                            JSONObject resultsObject = results.getJSONObject("Results");
                            if (resultsObject.isNull("Item")) {
                                callback.onRetrieved(null);
                            } else {
                                Item item = parseItem(results.getJSONObject("Results").getJSONObject("Item"));
                                callback.onRetrieved(item);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            listener.onError(new Error(context.getString(R.string.common_error)));
                        }
                    }

                    @Override
                    public void onError(final Error error) {
                        listener.onError(error);
                    }
                });
    }

    public void getItemRemarks(int itemId, final ItemRemarksCallback callback) {
        new ItemRemarksRequest(context, itemId).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    JSONObject resultsObject = results.getJSONObject("Results");
                    // has() is checked before isNull, and either absence or JSON null leads to a
                    // null result rather than an error.
                    if (resultsObject.has("ItemRemarks") && !resultsObject.isNull("ItemRemarks")) {
                        ItemRemarks multiRemarks = parseRemarks(results.getJSONObject("Results").getJSONObject("ItemRemarks"));
                        callback.onRetrieved(multiRemarks);
                    } else {
                        callback.onRetrieved(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Unlike getOrderItems, this reads every order field the callback takes, including the
     * address, store and shipment ids, which fall back to 0 when missing.
     */
    public void getOrderItemsByNumber(String orderNumber, final OrderCallback callback) {
        new OrderItemsByNumberRequest(context, orderNumber).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    JSONObject resultsObject = results.getJSONObject("Results");
                    JSONObject orderItems = resultsObject.getJSONObject("OrderItems");
                    if (!orderItems.isNull("Categories")) {

                        String shipmentDate = "";
                        // shipmentDate stays "" when Shipment is null; a present Shipment without
                        // Date also gives "" through optString.
                        if (!orderItems.isNull("Shipment")) {
                            shipmentDate = orderItems.getJSONObject("Shipment").optString("Date");
                        }

                        List<CategoryGroup> categoryGroups = parseCategories(orderItems.getJSONArray("Categories"));
                        callback.onRetrieved(categoryGroups, shipmentDate, orderItems.optInt("ComaxId"), orderItems.optBoolean("IsSelfPickUp"), orderItems.optString("AddressDescription"), orderItems.optInt("AddressId"), orderItems.optInt("StoreId"), orderItems.optInt("ShipmentId"));

                    } else {
                        // A null Categories is treated as an empty order, with default values for
                        // every other callback argument.
                        callback.onRetrieved(new ArrayList<CategoryGroup>(), "", 0, false, "", 0, 0, 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Reads the same Results.OrderItems structure as getOrderItemsByNumber, but passes fixed zeros
     * for address, store and shipment ids.
     */
    public void getOrderItems(int orderId, final OrderCallback callback) {
        new OrderItemsRequest(context, orderId).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    if (!results.getJSONObject("Results").getJSONObject("OrderItems").isNull("Categories")) {
                        // Date is "" both when Shipment is JSON null and when it lacks a Date.
                        String shipmentDate = !results.getJSONObject("Results").getJSONObject("OrderItems").isNull("Shipment") ? results.getJSONObject("Results").getJSONObject("OrderItems").getJSONObject("Shipment").optString("Date") : "";
                        JSONArray jsonGroups = results.getJSONObject("Results").getJSONObject("OrderItems").getJSONArray("Categories");
                        List<CategoryGroup> categoryGroups = parseCategories(jsonGroups);
                        callback.onRetrieved(categoryGroups, shipmentDate, results.getJSONObject("Results").getJSONObject("OrderItems").optInt("ComaxId"), results.getJSONObject("Results").getJSONObject("OrderItems").optBoolean("IsSelfPickUp"), results.getJSONObject("Results").getJSONObject("OrderItems").optString("AddressDescription"), 0, 0, 0);
                    } else {
                        callback.onRetrieved(new ArrayList<CategoryGroup>(), "", 0, false, "", 0, 0, 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Sends a body shaped as {"Paging":{"Page":2,"PageSize":20},"Object":{"SearchPhrase":"milk"}}
     * for page 2, size 20 and query "milk". A null query omits SearchPhrase, since org.json's put
     * removes the key for a null value. A failure while building the body is only printed, and the
     * request is still sent.
     */
    public void searchItems(String query, int page, int size, final ItemsCallback callback) {
        JSONObject jo = new JSONObject();
        JSONObject email = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            jo.put("Page", page);
            jo.put("PageSize", size);
            email.put("SearchPhrase", query);
            object.put("Paging", jo);
            object.put("Object", email);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new SearchItemsRequest(context, object.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    // JSON-null Items yields an empty list; a missing Results object throws and
                    // becomes the generic error.
                    if (!results.getJSONObject("Results").isNull("Items")) {
                        JSONArray jsonItems = results.getJSONObject("Results").getJSONArray("Items");
                        List<Item> items = parseItems(jsonItems);
                        callback.onRetrieved(items);
                    } else {
                        callback.onRetrieved(new ArrayList<Item>());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Reads Results.ShoppingListItems.Categories; null categories give an empty list, and a failed
     * category parse gives null.
     */
    public void getShoppingListItems(int id, final ShoppingListCallback callback) {
        new ShoppingListItemsRequest(context, id).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    if (!results.getJSONObject("Results").getJSONObject("ShoppingListItems").isNull("Categories")) {

                        JSONArray jsonGroups = results.getJSONObject("Results").getJSONObject("ShoppingListItems").getJSONArray("Categories");
                        List<CategoryGroup> categoryGroups = parseCategories(jsonGroups);
                        callback.onRetrieved(categoryGroups);
                    } else {
                        callback.onRetrieved(new ArrayList<CategoryGroup>());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Builds a query suffix in which every segment starts with "&". Manufacturers 4 and 9, isMivza
     * true, isDescending false and sortBy 3 give
     * "&filter[FILTER_Manufacturer]=4,9&filter[FILTER_Mivza]=true&IsDescending=false&SortBy=3". A
     * null or empty filter, false isMivza, null isDescending or sortBy of 0 or below each leave
     * their segment out.
     */
    public void getCategoryItems(int id, ArrayList<Manufacturer> manufacturersFilter, boolean isMivza, Boolean isDescending, int sortBy, final CategoryCallback callback) {
        String url = "";
        String filter = "";

        if (manufacturersFilter != null && manufacturersFilter.size() != 0) {
            filter = "";
            filter += "&filter[FILTER_Manufacturer]=";
            for (int i = 0; i < manufacturersFilter.size(); i++) {
                // The comma goes before every id except the first, so the list never ends with a
                // separator.
                if (i > 0) {
                    filter += ",";
                }
                filter += manufacturersFilter.get(i).getId();
            }
        }
        url += filter;
        if (isMivza) {
            url += "&filter[FILTER_Mivza]=" + String.valueOf(isMivza);
        }

        if (isDescending != null) {
            url += "&IsDescending=" + isDescending;
        }
        if (sortBy > 0) {
            url += "&SortBy=" + sortBy;
        }

        new CategoryItemsRequest(context, id, url).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    // The items array, manufacturer filter options, sort types and IsAllowASC_DESC
                    // flag are all required. If any one is missing, the whole response becomes the
                    // generic error with no partial result.
                    JSONArray jsonItems = results.getJSONObject("Results").getJSONObject("Category").getJSONObject("SubCategory").getJSONArray("Items");
                    JSONArray jsonManufacturers = results.getJSONObject("Results").getJSONObject("Filters").getJSONObject("Options").getJSONArray("FILTER_Manufacturer");
                    JSONArray jsonSortBy = results.getJSONObject("Results").getJSONObject("Sorts").getJSONArray("Types");
                    List<Item> itemsResult = parseItems(jsonItems);
                    ArrayList<Manufacturer> manufacturersCategoryResult = parseManufacturers(jsonManufacturers);
                    List<ItemSortType> sortTypes = parseSortTypes(jsonSortBy);
                    boolean isAllowAscDesc = results.getJSONObject("Results").getJSONObject("Sorts").getBoolean("IsAllowASC_DESC");
                    // The banner is optional: optString gives "" when ImgBanner is missing.
                    String bannerImage = results.getJSONObject("Results").getJSONObject("Category").optString("ImgBanner");

                    callback.onRetrieved(itemsResult, manufacturersCategoryResult, sortTypes, isAllowAscDesc, bannerImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Joins the groups' ids with commas, so ids 3, 7 and 12 become "3,7,12". An empty list sends
     * "", and the trailing comma from the loop is removed before sending.
     */
    public void getTagsByItems(List<CategoryGroup> categoryGroups, final TagsCallback callback) {
        String s = "";
        for (CategoryGroup c : categoryGroups) {
            s += c.getId() + ",";
        }
        if (s.length() > 0) {
            if (s.charAt(s.length() - 1) == ',') {
                s = s.substring(0, s.length() - 1);
            }
        }
        new TagsByItemsRequest(context, s).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    // The Tags array must be present, or the generic error is reported; a failing
                    // tag group makes the callback's list null.
                    List<CategoryGroup> categoryGroups = parseCategories(results.getJSONObject("Results").getJSONArray("Tags"));
                    callback.onRetrieved(categoryGroups);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }


    /**
     * The query always starts with "?" and always carries both values, so sortBy 2 and descending
     * give "?SortBy=2&IsDescending=true". Unlike getCategoryItems, a sortBy of 0 is still sent.
     */
    public void getCartItems(int sortBy, boolean isDescending, final CartCallback callback) {
        String url = "";
        url += "?SortBy=" + sortBy + "&IsDescending=" + String.valueOf(isDescending);
        new CartItemsRequest(context, url)
                .send(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject results) {
                        try {
                            // getInt requires CartItemsCount. A count of 0 returns empty lists at
                            // once, without reading CartItems or Sorts, which may then be absent.
                            if (results.getJSONObject("Results").getInt("CartItemsCount") == 0) {
                                callback.onRetrieved(new ArrayList<Item>(), new ArrayList<CategoryGroup>(), new ArrayList<ItemSortType>(), false);
                            } else {
                                // With a non-zero count, the items, categories, sort types and
                                // sort flag must all be present, or the generic error is reported.
                                JSONArray jsonItems = results.getJSONObject("Results").getJSONObject("CartItems").getJSONArray("Items");
                                JSONArray jsonGroups = results.getJSONObject("Results").getJSONObject("CartItems").getJSONArray("Categories");
                                JSONArray jsonSortBy = results.getJSONObject("Results").getJSONObject("Sorts").getJSONArray("Types");

                                List<Item> itemsResult = parseItems(jsonItems);
                                List<CategoryGroup> categoriesResult = parseCategories(jsonGroups);
                                List<ItemSortType> sortTypes = parseSortTypes(jsonSortBy);
                                boolean isAllowAscDesc = results.getJSONObject("Results").getJSONObject("Sorts").getBoolean("IsAllowASC_DESC");

                                callback.onRetrieved(itemsResult, categoriesResult, sortTypes, isAllowAscDesc);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            listener.onError(new Error(context.getString(R.string.common_error)));
                        }
                    }

                    @Override
                    public void onError(final Error error) {
                        listener.onError(error);
                    }
                });
    }

    public void getMivzaItems(int id, final MivzaCallback callback) {
        new MivzaItemsRequest(context, id).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    // A non-null Name marks a valid block. Id, Name, ItemsCount and Items are then
                    // all required, because getInt, getString and getJSONArray throw when they are
                    // missing.
                    if (!results.getJSONObject("Results").getJSONObject("MivzaItems").isNull("Name")) {
                        // This local id shadows the method parameter, so the callback gets the id
                        // from the response rather than the one requested.
                        int id = results.getJSONObject("Results").getJSONObject("MivzaItems").getInt("Id");
                        String desc = results.getJSONObject("Results").getJSONObject("MivzaItems").getString("Name");
                        int itemsCount = results.getJSONObject("Results").getJSONObject("MivzaItems").getInt("ItemsCount");
                        List<Item> itemsResult = parseItems(results.getJSONObject("Results").getJSONObject("MivzaItems").getJSONArray("Items"));
                        callback.onRetrieved(id, desc, itemsCount, itemsResult);
                    } else {
                        callback.onRetrieved(-1, null, 0, new ArrayList<Item>());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * PromotedItems and its Items array are required; any missing level becomes the generic error.
     */
    public void getPromotedItems(final PromotedCallback callback) {
        new PromotedItemsRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    JSONArray jsonItems = results.getJSONObject("Results").getJSONObject("PromotedItems").getJSONArray("Items");
                    List<Item> items = parseItems(jsonItems);
                    callback.onRetrieved(items);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    public void getSuggestedItems(final PromotedCallback callback) {
        new SuggestedItemsRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    if (!results.getJSONObject("Results").isNull("SuggestedItems")) {
                        // optJSONArray returns null for a missing Items, and parseItems turns that
                        // into an empty list instead of an error.
                        JSONArray jsonItems = results.getJSONObject("Results").getJSONObject("SuggestedItems").optJSONArray("Items");
                        List<Item> items = parseItems(jsonItems);
                        callback.onRetrieved(items);
                    } else {
                        callback.onRetrieved(new ArrayList<Item>());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onRetrieved(new ArrayList<Item>());
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Sends {"Object":{...}} with the item, order and remark choices. A null orderId,
     * freeRemarkText or multiSelectRemarkIds removes that key, because put drops null values.
     * SingleRemarkId is always sent. Ids [2,5] become "MultiRemarkIds":[2,5].
     */
    public void updateItemRemarks(int itemId, Integer orderId, String freeRemarkText, List<Integer> multiSelectRemarkIds, int singleSelectRemarkId, final SuccessListener callback) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject.put("ItemId", itemId);
            jsonObject.put("OrderId", orderId);
            jsonObject.put("FreeRemarkText", freeRemarkText);
            jsonObject.put("MultiRemarkIds", multiSelectRemarkIds == null ? null : new JSONArray(multiSelectRemarkIds));
            jsonObject.put("SingleRemarkId", singleSelectRemarkId);
            jsonObject2.put("Object", jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new SaveItemRemarksRequest(context, jsonObject2.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                callback.onSuccess();
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * The response body is ignored; failures go to the shared listener, not to the callback.
     */
    public void removeItemRemarks(int itemId, final SuccessListener callback) {
        new RemoveItemRemarksRequest(context, itemId).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                callback.onSuccess();
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Completion reaches the SuccessListener only on success; errors go to the shared listener.
     */
    public void addItemToList(int itemId, int shoppingListId, final SuccessListener callback) {
        new AddItemToListRequest(context, itemId, shoppingListId).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                callback.onSuccess();
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Package-private. Sends ItemId, Quantity and Type, plus IsCalculateCart as the text "true" or
     * "false" rather than a JSON boolean. A body-building failure is only printed, and the request
     * is still sent.
     */
    void addToCart(int itemId, double quantity, int quantityType, final boolean isCalculateCart, final CartUpdateCallback callback) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject.put("ItemId", itemId);
            jsonObject.put("Quantity", quantity);
            jsonObject.put("Type", quantityType);
            jsonObject.put("IsCalculateCart", String.valueOf(isCalculateCart));
            jsonObject2.put("Object", jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        new AddToCartRequest(context, jsonObject2.toString())
                .send(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject results) {
                        try {
                            JSONObject resultsObject = results.getJSONObject("Results");
                            Cart cartSummary = null;
                            // optInt gives 0 when CartItemsCount is missing, so a count is always
                            // passed even if the server omits it.
                            int cartItemsCount = resultsObject.optInt("CartItemsCount");
                            Double calculatedCartItemPriceNet = null;
                            Double calculatedCartItemPriceRegular = null;
                            // The summary and per-item prices are read only when a calculated cart
                            // was requested, and otherwise stay null even if the server sent them.
                            if (isCalculateCart) {

                                if (!resultsObject.isNull("CartSummary")) {
                                    // Summary parsing is delegated to a CheckoutApi built on the
                                    // same context and listener.
                                    CheckoutApi repository = new CheckoutApi(context, listener);
                                    cartSummary = repository.parseCartSummary(resultsObject.getJSONObject("CartSummary"));
                                }

                                if (!resultsObject.isNull("CalculatedCartItem")) {
                                    // optDouble gives NaN, not null, when a price is missing from
                                    // a present CalculatedCartItem, so callers can receive a boxed
                                    // NaN.
                                    calculatedCartItemPriceNet = resultsObject.getJSONObject("CalculatedCartItem").optDouble("Price_NET");
                                    calculatedCartItemPriceRegular = resultsObject.getJSONObject("CalculatedCartItem").optDouble("Price_Regular");

                                }
                            }
                            callback.onUpdated(cartItemsCount, cartSummary, calculatedCartItemPriceNet, calculatedCartItemPriceRegular);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Routes through this ApiCallback's own onError, which forwards the
                            // generic message to the shared listener.
                            onError(new Error(context.getString(R.string.common_error)));
                        }
                    }

                    @Override
                    public void onError(final Error error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Sends the same ItemId, Quantity and Type body as addToCart but without IsCalculateCart. The
     * outcome is only a boolean, and the response is not read.
     */
    public void updateCartItem(int itemId, double quantity, int quantityType, final FinishedCallback callback) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject.put("ItemId", itemId);
            jsonObject.put("Quantity", quantity);
            jsonObject.put("Type", quantityType);
            jsonObject2.put("Object", jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        new UpdateCartItemRequest(context, jsonObject2.toString()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                callback.onFinished(true);
            }

            @Override
            public void onError(final Error error) {
                callback.onFinished(false);
            }
        });
    }

    /**
     * Completion only: the response body is not read, and failures go to the shared listener.
     */
    public void addShoppingListToCart(int shoppingListId, final VoidCallback callback) {
        new ClearCartItemRequest(context, shoppingListId).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                callback.onRetrieved();
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Passes the item id and an integer quantity to the request. The callback fires only on
     * success, and errors go to the shared listener.
     */
    public void setItemNote(int itemId, int quantity, final VoidCallback callback) {
        new SetItemNoteRequest(context, itemId, quantity)
                .send(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject results) {
                        callback.onRetrieved();
                    }

                    @Override
                    public void onError(final Error error) {
                        listener.onError(error);
                    }
                });
    }

    public void addSpecialCategoryToCart(int specialCategoryId, int status, final VoidCallback callback) {
        // The request constructor takes the status before the special category id, the reverse of
        // this method's parameter order.
        new SetItemStatusRequest(context,status, specialCategoryId)
                .send(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject results) {
                        callback.onRetrieved();
                    }

                    @Override
                    public void onError(final Error error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Fills the given item in place through setAvailability, then reports true. Element 0 of
     * NutritionalValues_ByMeasure becomes the per-gram values, element 1 the per-unit values, and
     * any further elements are ignored. With a one-element array, the per-unit values stay as the
     * placeholder with code 0, "" and an empty list.
     */
    public void getItemNutrition(final Item item, final FinishedCallback callback) {
        new ItemNutritionRequest(context, item.getItemId()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    JSONObject resultsObject = results.getJSONObject("Results");
                    JSONArray resultsDescriptors = JsonHelper.getArray(resultsObject, "TypeCodes");
                    List<ProductTypeCode> typeCodes = parseNutritionalDescriptors(resultsDescriptors);
                    // These placeholders keep both measures non-null when the server sends fewer
                    // than two entries.
                    NutritionalValuesByMeasure valuesByGram = new NutritionalValuesByMeasure(0, "", new ArrayList<>());
                    NutritionalValuesByMeasure valuesByUnit = new NutritionalValuesByMeasure(0, "", new ArrayList<>());
                    JSONArray nutritionalValuesByMeasure = JsonHelper.getArray(resultsObject, "NutritionalValues_ByMeasure");
                    for (int i = 0; i < nutritionalValuesByMeasure.length(); i++) {
                        JSONObject nutritionalValue = nutritionalValuesByMeasure.optJSONObject(i);
                        NutritionalValuesByMeasure measure =
                                new NutritionalValuesByMeasure(nutritionalValue.optInt("MidaCode"),
                                        JsonHelper.getString(nutritionalValue, "MidaValue"),
                                        parseNutritionalValues(JsonHelper.getArray(nutritionalValue, "NutritionalValues")));
                        if (i == 0) {
                            valuesByGram = measure;
                        } else if (i == 1) {
                            valuesByUnit = measure;
                        }
                    }
                    // Missing text fields become "" through optString, so the details object is
                    // always built once the arrays have been read.
                    ItemGS1Details availability =
                            new ItemGS1Details(resultsObject.optString("TradeItemDescription"),
                                    resultsObject.optString("BrandName"),
                                    resultsObject.optString("CountryofOrigin"),
                                    resultsObject.optString("ManufacturerName"),
                                    resultsObject.optString("ManufacturerAddress"),
                                    resultsObject.optString("IngredientSequenceandName"),
                                    typeCodes,
                                    valuesByGram,
                                    valuesByUnit,
                                    resultsObject.optString("UsageAndSafetyWarnings"));
                    item.setAvailability(availability);
                    callback.onFinished(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFinished(false);
                }

            }

            @Override
            public void onError(final Error error) {
                callback.onFinished(false);
            }
        });
    }

    /**
     * Replaces both the item's regular and 360-degree image lists in place, in that order, and
     * reports true only after both are set. A JSONException reports false, but it may leave the
     * regular images already replaced.
     */
    public void getItemImages(final Item item, final FinishedCallback callback) {
        new ItemImagesRequest(context, item.getItemId()).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    JSONArray resultItemsImages = JsonHelper.getArray(results.getJSONObject("Results"), "Images");
                    item.setItemImages(parseImages(resultItemsImages));
                    JSONArray resultItems360Images = JsonHelper.getArray(results.getJSONObject("Results"), "Images360");
                    item.setItem360Images(parseImages(resultItems360Images));
                    callback.onFinished(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFinished(false);
                }
            }

            @Override
            public void onError(final Error error) {
                callback.onFinished(false);
            }
        });
    }

    /**
     * NewItems and its Items array are required; a missing level becomes the generic error rather
     * than an empty list.
     */
    public void getNewItems(final ItemsCallback callback) {
        new NewItemsRequest(context).send(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    JSONArray jsonItems = results.getJSONObject("Results").getJSONObject("NewItems").getJSONArray("Items");
                    List<Item> items = parseItems(jsonItems);
                    callback.onRetrieved(items);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onError(new Error(context.getString(R.string.common_error)));
                }
            }

            @Override
            public void onError(final Error error) {
                listener.onError(error);
            }
        });
    }


    /**
     * Passes orderType to the request and ignores the response body. Only success reaches the
     * callback, and errors go to the shared listener.
     */
    public void setOrderType(int orderType, final SuccessListener callback) {
        new RemoveFromCartRequest(context, orderType)
                .send(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject results) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(final Error error) {
                        listener.onError(error);
                    }
                });
    }
}
