/*
 * Models one store item and moves it between Android components as a Parcel. writeToParcel and
 * ItemCreator.createFromParcel carry every constructor field in one fixed order, and equals,
 * hashCode and toString cover exactly those fields. The other state (basePrice, adjustedPrice,
 * quantityType, selectedIndex, itemImages, availability, singleQuantity) is never parceled. The
 * constructor derives price and quantity type from cartEntry or from the first quantity type,
 * fixes singleQuantity through isNonStandard and leaves the rest at defaults, so a Parcel round
 * trip resets that state. availability feeds hasAvailabilityData and hasNutritionData.
 */
package app.item;

import android.os.Parcel;
import android.os.Parcelable;

import app.draft.Draft;
import app.util.TextUtils2;
import gs1.product.ItemGS1Details;
import gs1.product.NutritionalValuesByMeasure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Model of an item in store
 */
public final class Item implements Parcelable {
    public static Item instance;
    public static final Companion companion = new Companion(null);
    /**
     * Android finds this field by name when it rebuilds an Item from a Parcel; all of the reading
     * is done by ItemCreator.
     */
    public static final Parcelable.Creator<Item> CREATOR = new ItemCreator();

    /**
     * Rebuilds an Item by reading values in exactly the order writeToParcel wrote them. It then
     * passes them to the full constructor, which re-derives the fields that are not parceled.
     */
    public final static class ItemCreator implements Parcelable.Creator<Item> {
        @Override
        public final Item createFromParcel(Parcel parcel) {
            // A null parcel fails here with an exception before anything is read.
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Every read consumes the next value in the stream, so this sequence must stay in
            // lockstep with writeToParcel. A single missing, extra or reordered read shifts every
            // later field onto the wrong values or types.
            int itemId = parcel.readInt();
            String barcode = parcel.readString();
            String name = parcel.readString();
            String img = parcel.readString();
            String imgBig = parcel.readString();
            int categoryId = parcel.readInt();
            String categoryName = parcel.readString();
            int subCategoryId = parcel.readInt();
            String subCategoryName = parcel.readString();
            int manufacturerId = parcel.readInt();
            String manufacturerName = parcel.readString();
            // unitSize is preceded by a presence int: 0 means null and no double follows, and any
            // other value means a double follows. For example, the stream 1, 2.5 gives Double 2.5,
            // while a lone 0 gives null and the next read starts on unitSizeDesc.
            Double unitSize = parcel.readInt() == 0 ? null : Double.valueOf(parcel.readDouble());
            String unitSizeDesc = parcel.readString();
            String pricePerUnitDesc = parcel.readString();
            double priceNET = parcel.readDouble();
            double priceRegular = parcel.readDouble();
            // Booleans travel as ints: any non-zero value reads as true, and writeToParcel emits 1
            // or 0.
            boolean isFavorite = parcel.readInt() != 0;
            boolean isInStock = parcel.readInt() != 0;
            boolean isRemarks = parcel.readInt() != 0;
            boolean hasCustomerRemarks = parcel.readInt() != 0;
            double calculatedPriceNET = parcel.readDouble();
            double calculatedPriceRegular = parcel.readDouble();
            // readParcelable needs a class loader to resolve the class name written with the
            // object, so Item's own loader is used. A null written on the other side comes back as
            // null.
            Promotion mivza = (Promotion) parcel.readParcelable(Item.class.getClassLoader());
            ArrayList itemQuantityTypes;
            // Lists are written as a presence flag, then a count, then each element's body inline
            // through QuantityType.CREATOR, with no class name per element. A null list is the
            // single int 0; a two-element list is 1, 2, then two bodies. A count of 0 yields an
            // empty list, not null.
            if (parcel.readInt() == 0) {
                itemQuantityTypes = null;
            } else {
                int count = parcel.readInt();
                itemQuantityTypes = new ArrayList<>(count);
                for (int index = 0; index != count; index++) {
                    itemQuantityTypes.add(QuantityType.CREATOR.createFromParcel(parcel));
                }
            }
            double conversionRate = parcel.readDouble();
            // cartEntry may come back null; the constructor then takes its starting quantity type
            // from itemQuantityTypes and starts the price at 0.0.
            CartEntry cartEntry = (CartEntry) parcel.readParcelable(Item.class.getClassLoader());
            String weightUnitDesc = parcel.readString();
            String unitToWeightConversionDesc = parcel.readString();
            Draft draft = (Draft) parcel.readParcelable(Item.class.getClassLoader());
            String webDataDescription = parcel.readString();
            ArrayList nutritionMarkups;
            // Same flag, count and bodies layout as itemQuantityTypes, read here through
            // NutritionMarkup.CREATOR.
            if (parcel.readInt() == 0) {
                nutritionMarkups = null;
            } else {
                int count = parcel.readInt();
                nutritionMarkups = new ArrayList<>(count);
                for (int index = 0; index != count; index++) {
                    nutritionMarkups.add(NutritionMarkup.CREATOR.createFromParcel(parcel));
                }
            }
            // item360Images has no presence flag. writeToParcel always writes a count because the
            // field is never null, so a count of 0 gives an empty list rather than null.
            int imageCount = parcel.readInt();
            ArrayList item360Images = new ArrayList<>(imageCount);
            for (int index = 0; index != imageCount; index++) {
                item360Images.add(ItemImage.CREATOR.createFromParcel(parcel));
            }
            boolean hasImages360 = parcel.readInt() != 0;
            boolean hasAdditionalGS1Details = parcel.readInt() != 0;
            String generalDisclaimer = parcel.readString();
            String additionalDescription = parcel.readString();
            double unitSizeNeto = parcel.readDouble();
            double pricePerUnitNeto = parcel.readDouble();
            String pricePerUnitNetoDesc = parcel.readString();
            String weightUnitNetoDesc = parcel.readString();
            boolean isNew = parcel.readInt() != 0;
            boolean isRegulated = parcel.readInt() != 0;
            boolean isChametz = parcel.readInt() != 0;
            // Only the parceled fields are passed in. basePrice, adjustedPrice, quantityType and
            // singleQuantity are recomputed by the constructor, while selectedIndex, itemImages
            // and availability start again at their defaults.
            return new Item(itemId, barcode, name, img, imgBig, categoryId, categoryName, subCategoryId,
                    subCategoryName, manufacturerId, manufacturerName, unitSize, unitSizeDesc, pricePerUnitDesc,
                    priceNET, priceRegular, isFavorite, isInStock, isRemarks, hasCustomerRemarks,
                    calculatedPriceNET, calculatedPriceRegular, mivza, itemQuantityTypes, conversionRate, cartEntry,
                    weightUnitDesc, unitToWeightConversionDesc, draft, webDataDescription, nutritionMarkups,
                    item360Images, hasImages360, hasAdditionalGS1Details, generalDisclaimer, additionalDescription,
                    unitSizeNeto, pricePerUnitNeto, pricePerUnitNetoDesc, weightUnitNetoDesc, isNew, isRegulated,
                    isChametz);
        }

        /**
         * Required by Parcelable.Creator for typed arrays; every slot starts null.
         */
        @Override
        public final Item[] newArray(int size) {
            return new Item[size];
        }
    }

    /**
     * Holds no state; its public constructor ignores its marker argument and calls the private
     * one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    private int itemId;
    private final String barcode;
    private String name;
    private final String img;
    private final String imgBig;
    private final int categoryId;
    private final String categoryName;
    private final int subCategoryId;
    private final String subCategoryName;
    private final int manufacturerId;
    private final String manufacturerName;
    /**
     * Boxed so that an absent size (null) stays distinct from 0.0. writeToParcel and
     * createFromParcel keep that distinction with a presence flag.
     */
    private final Double unitSize;
    private final String unitSizeDesc;
    private final String pricePerUnitDesc;
    private double priceNET;
    private double priceRegular;
    private boolean favorite;
    private final boolean inStock;
    private final boolean isRemarks;
    private boolean hasCustomerRemarks;
    private final double calculatedPriceNET;
    private final double calculatedPriceRegular;
    private final Promotion mivza;
    /**
     * Raw list whose elements the code casts to QuantityType. It may be null, which isNonStandard
     * and getMainPriceFactor treat the same as an empty list.
     */
    private List itemQuantityTypes;
    private final double conversionRate;
    /**
     * Optional; when present at construction it supplies basePrice and quantityType. Replacing it
     * later through setCartEntry does not recompute either value.
     */
    private CartEntry cartEntry;
    private final String weightUnitDesc;
    private String unitToWeightConversionDesc;
    private final Draft draft;
    private String webDataDescription;
    private List nutritionMarkups;
    /**
     * Never null: both the constructor and setItem360Images reject null, and writeToParcel and
     * hashCode use the list without a null check.
     */
    private List item360Images;
    private boolean hasImages360;
    private boolean hasAdditionalGS1Details;
    private String generalDisclaimer;
    private String additionalDescription;
    private final double unitSizeNeto;
    private final double pricePerUnitNeto;
    private final String pricePerUnitNetoDesc;
    private final String weightUnitNetoDesc;
    private final boolean isNew;
    private final boolean isRegulated;
    private final boolean isChametz;
    /**
     * Computed once in the constructor from the quantity types and weightUnitNetoDesc, and never
     * recomputed.
     */
    private final boolean singleQuantity;
    /**
     * Starting price: the cart entry's price when one was given at construction, otherwise 0.0.
     * setBasePrice can overwrite it.
     */
    private double basePrice;
    /**
     * Begins equal to basePrice. setAdjustedPrice changes only this value, so the two can diverge.
     */
    private double adjustedPrice;
    /**
     * Starts at 1, then takes the cart entry's quantity or the first quantity type's type;
     * setQuantityType overwrites it.
     */
    private int quantityType;
    /**
     * Set only through setSelectedIndex and defaults to 0; it is neither parceled nor compared.
     */
    private int selectedIndex;
    /**
     * Starts empty; getItemImages adds a fallback image the first time it finds the list empty.
     */
    private List itemImages;
    /**
     * Optional GS1 details set through setAvailability. The field is null until then and is never
     * parceled.
     */
    private ItemGS1Details availability;

    /**
     * Stores every argument as given, then derives the unparceled pricing state. The derivation
     * therefore runs both for newly built Items and for Items rebuilt from a Parcel.
     */
    public Item(int itemId, String barkod, String name, String img, String imgBig, int categoryId, String categoryName, int subCategoryId, String subCategoryName, int manufacturerId, String manufacturerName, Double unitSize, String unitSizeDesc, String pricePerUnitDesc, double priceNET, double priceRegular, boolean isFavorite, boolean isInStock, boolean isRemarks, boolean hasCustomerRemarks, double calculatedPriceNET, double calculatedPriceRegular, Promotion mivza, List itemQuantityTypes, double conversionRate, CartEntry cartEntry, String weightUnitDesc, String unitToWeightConversionDesc, Draft draft, String webDataDescription, List nutritionMarkups, List item360Images, boolean hasImages360, boolean hasAdditionalGS1Details, String generalDisclaimer, String additionalDescription, double unitSizeNeto, double pricePerUnitNeto, String pricePerUnitNetoDesc, String weightUnitNetoDesc, boolean isNew, boolean isRegulated, boolean isChametz) {
        // item360Images must be non-null; a null fails here before any field is set.
        Intrinsics.checkNotNullParameter(item360Images, "item360Images");
        this.itemId = itemId;
        this.barcode = barkod;
        this.name = name;
        this.img = img;
        this.imgBig = imgBig;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.subCategoryId = subCategoryId;
        this.subCategoryName = subCategoryName;
        this.manufacturerId = manufacturerId;
        this.manufacturerName = manufacturerName;
        this.unitSize = unitSize;
        this.unitSizeDesc = unitSizeDesc;
        this.pricePerUnitDesc = pricePerUnitDesc;
        this.priceNET = priceNET;
        this.priceRegular = priceRegular;
        this.favorite = isFavorite;
        this.inStock = isInStock;
        this.isRemarks = isRemarks;
        this.hasCustomerRemarks = hasCustomerRemarks;
        this.calculatedPriceNET = calculatedPriceNET;
        this.calculatedPriceRegular = calculatedPriceRegular;
        this.mivza = mivza;
        this.itemQuantityTypes = itemQuantityTypes;
        this.conversionRate = conversionRate;
        this.cartEntry = cartEntry;
        this.weightUnitDesc = weightUnitDesc;
        this.unitToWeightConversionDesc = unitToWeightConversionDesc;
        this.draft = draft;
        this.webDataDescription = webDataDescription;
        this.nutritionMarkups = nutritionMarkups;
        this.item360Images = item360Images;
        this.hasImages360 = hasImages360;
        this.hasAdditionalGS1Details = hasAdditionalGS1Details;
        this.generalDisclaimer = generalDisclaimer;
        this.additionalDescription = additionalDescription;
        this.unitSizeNeto = unitSizeNeto;
        this.pricePerUnitNeto = pricePerUnitNeto;
        this.pricePerUnitNetoDesc = pricePerUnitNetoDesc;
        this.weightUnitNetoDesc = weightUnitNetoDesc;
        this.isNew = isNew;
        this.isRegulated = isRegulated;
        this.isChametz = isChametz;
        // Default kept when neither a cart entry nor a non-empty quantity type list supplies a
        // value.
        this.quantityType = 1;
        this.itemImages = new ArrayList<>();
        // With a cart entry, its price and quantity seed basePrice and quantityType. For example,
        // an entry built as (12.5, 3, ...) gives basePrice 12.5 and quantityType 3, whatever
        // itemQuantityTypes holds.
        if (this.cartEntry != null) {
            this.basePrice = 0.0;
            if (this.cartEntry != null) this.basePrice = this.cartEntry.getPrice();
            this.quantityType = this.cartEntry != null ? this.cartEntry.getQuantity() : 1;
        } else {
            // Without a cart entry, the price starts at 0.0 and quantityType takes the type of the
            // first element. For example, types [2, 1] give 2, while a null or empty list leaves
            // the default 1.
            this.basePrice = 0.0;
            if (this.itemQuantityTypes != null && !this.itemQuantityTypes.isEmpty()) {
                Intrinsics.checkNotNull(this.itemQuantityTypes);
                this.quantityType = ((QuantityType) itemQuantityTypes.get(0)).getType();
            }
        }
        // Placed after both branches so it copies the final basePrice.
        this.adjustedPrice = this.basePrice;
        // True only when isNonStandard holds and the list has exactly one non-null element, of
        // type 1. Such a list has no type 2 entry, so isNonStandard can then be true only through
        // the weightUnitNetoDesc match. For example, [type 1] with the matching text gives true,
        // [type 2] gives false, and any two-element list gives false.
        this.singleQuantity = isNonStandard() && this.itemQuantityTypes != null && this.itemQuantityTypes.size() == 1 && this.itemQuantityTypes.get(0) != null && ((QuantityType) this.itemQuantityTypes.get(0)).getType() == 1;
    }

    /**
     * Returns the stored list itself, unchecked-cast to QuantityType. Changes made through it
     * reach this Item and its equals and hashCode.
     */
    public final List<QuantityType> getItemQuantityTypes() {
        return this.itemQuantityTypes;
    }

    public final String getManufacturerName() {
        return this.manufacturerName;
    }

    /**
     * May be null, because the constructor and the Parcel reader both accept a missing value.
     */
    public final Promotion getMivza() {
        return this.mivza;
    }

    public final String getName() {
        return this.name;
    }

    public final List<NutritionMarkup> getNutritionMarkups() {
        return this.nutritionMarkups;
    }

    public final double getPriceNET() {
        return this.priceNET;
    }

    public final String getPricePerUnitDesc() {
        return this.pricePerUnitDesc;
    }

    public final String getPricePerUnitNetoDesc() {
        return this.pricePerUnitNetoDesc;
    }

    public final double getPriceRegular() {
        return this.priceRegular;
    }

    public final double getBasePrice() {
        return this.basePrice;
    }

    public final double getAdjustedPrice() {
        return this.adjustedPrice;
    }

    public final int getQuantityType() {
        return this.quantityType;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final int getSubCategoryId() {
        return this.subCategoryId;
    }

    public final String getSubCategoryName() {
        return this.subCategoryName;
    }

    /**
     * Null when no size was given, as distinct from a size of 0.0.
     */
    public final Double getUnitSize() {
        return this.unitSize;
    }

    public final String getUnitSizeDesc() {
        return this.unitSizeDesc;
    }

    public final String getUnitToWeightConversionDesc() {
        return this.unitToWeightConversionDesc;
    }

    public final String getWebDataDescription() {
        return this.webDataDescription;
    }

    /**
     * Factor of the first quantity type of type 2, or 1.0 when there is none.
     */
    public final double getMainPriceFactor() {
        // A null list gives 1.0 at once. Otherwise the do-while pulls elements until one has type
        // 2 or the iterator runs out, which leaves item null. For example, types [1, 2 with factor
        // 0.5, 2 with factor 0.25] return 0.5, the first match, while [1, 1] returns 1.0.
        Iterable iterable = this.itemQuantityTypes;
        if (iterable != null) {
            Iterator iterator = iterable.iterator();
            Object item;
            do {
                if (!iterator.hasNext()) {
                    item = null;
                    break;
                }
                item = iterator.next();
            } while (((QuantityType) item).getType() != 2);
            QuantityType it = (QuantityType) item;
            if (it != null) {
                return it.getFactor();
            }
            return 1.0;
        }
        return 1.0;
    }

    public final String getAdditionalDescription() {
        return this.additionalDescription;
    }

    public final String getWeightUnitDesc() {
        return this.weightUnitDesc;
    }

    public final String getBarcode() {
        return this.barcode;
    }

    public final String getWeightUnitNetoDesc() {
        return this.weightUnitNetoDesc;
    }

    public final double getCalculatedPriceNET() {
        return this.calculatedPriceNET;
    }

    public final boolean hasAdditionalGS1Details() {
        return this.hasAdditionalGS1Details;
    }

    public final double getCalculatedPriceRegular() {
        return this.calculatedPriceRegular;
    }

    /**
     * Returns true when the trade item description, country of origin or brand name passes
     * TextUtils2.isNotEmpty. Otherwise it returns true only when the product type code collection
     * is non-null and non-empty. A null availability passes null to every check, so the codes test
     * fails in that case.
     */
    public final boolean hasAvailabilityData() {
        boolean result = true;
        // result stays true unless all three text checks fail; only then are the product type
        // codes consulted.
        if (!TextUtils2.isNotEmpty(this.availability != null ? this.availability.getTradeItemDescription() : null) && !TextUtils2.isNotEmpty(this.availability != null ? this.availability.getCountryOfOrigin() : null) && !TextUtils2.isNotEmpty(this.availability != null ? this.availability.getBrandName() : null)) {
            Collection codes = this.availability != null ? this.availability.getProductTypeCodes() : null;
            result = codes != null && !codes.isEmpty();
        }
        return result;
    }

    public final CartEntry getCartEntry() {
        return this.cartEntry;
    }

    /**
     * Checks three sources in order and stops at the first hit: the ingredient text, then the
     * nutritional values per dose, then the values per 100 grams. A measure, or its value
     * collection, that is null or empty counts as no data, and the method returns false only when
     * all three miss.
     */
    public final boolean hasNutritionData() {
        if (!TextUtils2.isNotEmpty(this.availability != null ? this.availability.getIngredientSequenceAndName() : null)) {
            if (this.availability != null) {
                NutritionalValuesByMeasure forDose = this.availability.getNutritionalValuesForDose();
                if (forDose != null) {
                    Collection values = forDose.getNutritionalValues();
                    if (values != null && !values.isEmpty()) {
                        return true;
                    }
                }
            }
            if (this.availability != null) {
                NutritionalValuesByMeasure for100Gram = this.availability.getNutritionalValuesFor100Gram();
                if (for100Gram != null) {
                    Collection values = for100Gram.getNutritionalValues();
                    if (values != null && !values.isEmpty()) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public final boolean isChametz() {
        return this.isChametz;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final boolean isFavorite() {
        return this.favorite;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final boolean isInStock() {
        return this.inStock;
    }

    public final boolean isNew() {
        return this.isNew;
    }

    public final boolean isRegulated() {
        return this.isRegulated;
    }

    public final double getConversionRate() {
        return this.conversionRate;
    }

    public final boolean isRemarks() {
        return this.isRemarks;
    }

    public final Draft getDraft() {
        return this.draft;
    }

    /**
     * True when any quantity type has type 2 or, failing that, when weightUnitNetoDesc equals a
     * fixed text constant. A null list is walked as an empty one, so the text check alone decides.
     */
    public final boolean isNonStandard() {
        Iterable iterable = (Iterable) (this.itemQuantityTypes != null ? this.itemQuantityTypes : CollectionsKt.emptyList());
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            QuantityType element = (QuantityType) iterator.next();
            if (element.getType() == 2) {
                return true;
            }
        }
        // Intrinsics.areEqual is null-safe, so a null weightUnitNetoDesc simply yields false.
        return Intrinsics.areEqual(this.weightUnitNetoDesc, "נמכר במשקל");
    }

    /**
     * Reflects the quantity types and weightUnitNetoDesc as they were at construction.
     */
    public final boolean isSingleQuantity() {
        return this.singleQuantity;
    }

    public final String getGeneralDisclaimer() {
        return this.generalDisclaimer;
    }

    /**
     * Only replaces the reference; basePrice and quantityType keep the values the constructor
     * derived. cartEntry is part of equals, hashCode and the parcel, so this call affects all
     * three.
     */
    public final void setCartEntry(CartEntry cartEntry) {
        this.cartEntry = cartEntry;
    }

    public final ItemGS1Details getAvailability() {
        return this.availability;
    }

    /**
     * favorite takes part in equals and hashCode, so changing it changes both results for this
     * Item.
     */
    public final void setFavorite(boolean z) {
        this.favorite = z;
    }

    /**
     * Feeds hasAvailabilityData and hasNutritionData. It sits outside equals, hashCode and the
     * parcel, so it is lost on a Parcel round trip.
     */
    public final void setAvailability(ItemGS1Details details) {
        this.availability = details;
    }

    /**
     * hasCustomerRemarks is compared in equals and folded into hashCode, so setting it changes
     * both.
     */
    public final void setHasCustomerRemarks(boolean z) {
        this.hasCustomerRemarks = z;
    }

    public final boolean hasCustomerRemarks() {
        return this.hasCustomerRemarks;
    }

    /**
     * Rejects null to keep item360Images non-null for writeToParcel and hashCode.
     */
    public final void setItem360Images(List list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.item360Images = list;
    }

    /**
     * Lists the same fields as equals, in the same order, using the constructor's names for a few
     * of them (barkod, isFavorite, isInStock). The derived pricing and image state is left out.
     */
    public String toString() {
        return ("Item(id=" + this.itemId + ", barkod=" + this.barcode + ", name=" + this.name + ", img=" + this.img + ", imgBig=" + this.imgBig + ", categoryId=" + this.categoryId + ", categoryName=" + this.categoryName + ", subCategoryId=" + this.subCategoryId + ", subCategoryName=" + this.subCategoryName + ", manufacturerId=" + this.manufacturerId + ", manufacturerName=" + this.manufacturerName + ", unitSize=" + this.unitSize + ", unitSizeDesc=" + this.unitSizeDesc + ", pricePerUnitDesc=" + this.pricePerUnitDesc + ", priceNET=" + this.priceNET + ", priceRegular=" + this.priceRegular + ", isFavorite=" + this.favorite + ", isInStock=" + this.inStock + ", isRemarks=" + this.isRemarks + ", hasCustomerRemarks=" + this.hasCustomerRemarks + ", calculatedPriceNET=" + this.calculatedPriceNET + ", calculatedPriceRegular=" + this.calculatedPriceRegular + ", mivza=" + this.mivza + ", itemQuantityTypes=" + this.itemQuantityTypes + ", conversionRate=" + this.conversionRate + ", cartEntry=" + this.cartEntry + ", weightUnitDesc=" + this.weightUnitDesc + ", unitToWeightConversionDesc=" + this.unitToWeightConversionDesc + ", draft=" + this.draft + ", webDataDescription=" + this.webDataDescription + ", nutritionMarkups=") + this.nutritionMarkups + ", item360Images=" + this.item360Images + ", hasImages360=" + this.hasImages360 + ", hasAdditionalGS1Details=" + this.hasAdditionalGS1Details + ", generalDisclaimer=" + this.generalDisclaimer + ", additionalDescription=" + this.additionalDescription + ", unitSizeNeto=" + this.unitSizeNeto + ", pricePerUnitNeto=" + this.pricePerUnitNeto + ", pricePerUnitNetoDesc=" + this.pricePerUnitNetoDesc + ", weightUnitNetoDesc=" + this.weightUnitNetoDesc + ", isNew=" + this.isNew + ", isRegulated=" + this.isRegulated + ", isChametz=" + this.isChametz + ")";
    }

    public final boolean isHasImages360() {
        return this.hasImages360;
    }

    /**
     * Replaces the list that getItemImages returns; passing an empty list lets getItemImages add
     * its fallback image again.
     */
    public final void setItemImages(List itemImages) {
        Intrinsics.checkNotNullParameter(itemImages, "itemImages");
        this.itemImages = itemImages;
    }

    public final int getItemId() {
        return this.itemId;
    }

    /**
     * adjustedPrice keeps its current value, because only the constructor copies basePrice into
     * it.
     */
    public final void setBasePrice(double value) {
        this.basePrice = value;
    }

    public final String getImg() {
        return this.img;
    }

    /**
     * Changes only adjustedPrice; basePrice keeps its own value.
     */
    public final void setAdjustedPrice(double value) {
        this.adjustedPrice = value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares every parceled field in constructor order and stops at the first mismatch.
     * basePrice, adjustedPrice, quantityType, selectedIndex, itemImages, availability and
     * singleQuantity play no part, so Items that differ only in those are equal.
     */
    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else if (!(other instanceof Item)) {
            result = false;
        } else {
            Item that = (Item) other;
            if (this.itemId != that.itemId) {
                result = false;
            } else {
                if (!Intrinsics.areEqual(this.barcode, that.barcode)) {
                    result = false;
                } else {
                    if (!Intrinsics.areEqual(this.name, that.name)) {
                        result = false;
                    } else {
                        if (!Intrinsics.areEqual(this.img, that.img)) {
                            result = false;
                        } else {
                            if (!Intrinsics.areEqual(this.imgBig, that.imgBig)) {
                                result = false;
                            } else {
                                if (this.categoryId != that.categoryId) {
                                    result = false;
                                } else {
                                    if (!Intrinsics.areEqual(this.categoryName, that.categoryName)) {
                                        result = false;
                                    } else {
                                        if (this.subCategoryId != that.subCategoryId) {
                                            result = false;
                                        } else {
                                            if (!Intrinsics.areEqual(this.subCategoryName, that.subCategoryName)) {
                                                result = false;
                                            } else {
                                                if (this.manufacturerId != that.manufacturerId) {
                                                    result = false;
                                                } else {
                                                    if (!Intrinsics.areEqual(this.manufacturerName, that.manufacturerName)) {
                                                        result = false;
                                                    } else {
                                                        if (!Intrinsics.areEqual(this.unitSize, that.unitSize)) {
                                                            result = false;
                                                        } else {
                                                            if (!Intrinsics.areEqual(this.unitSizeDesc, that.unitSizeDesc)) {
                                                                result = false;
                                                            } else {
                                                                if (!Intrinsics.areEqual(this.pricePerUnitDesc, that.pricePerUnitDesc)) {
                                                                    result = false;
                                                                } else {
                                                                    // Double.compare treats NaN as equal to NaN and 0.0
                                                                    // as different from -0.0, which matches
                                                                    // Double.hashCode in hashCode.
                                                                    if (Double.compare(this.priceNET, that.priceNET) != 0) {
                                                                        result = false;
                                                                    } else {
                                                                        if (Double.compare(this.priceRegular, that.priceRegular) != 0) {
                                                                            result = false;
                                                                        } else {
                                                                            if (this.favorite != that.favorite) {
                                                                                result = false;
                                                                            } else {
                                                                                if (this.inStock != that.inStock) {
                                                                                    result = false;
                                                                                } else {
                                                                                    if (this.isRemarks != that.isRemarks) {
                                                                                        result = false;
                                                                                    } else {
                                                                                        if (this.hasCustomerRemarks != that.hasCustomerRemarks) {
                                                                                            result = false;
                                                                                        } else {
                                                                                            if (Double.compare(this.calculatedPriceNET, that.calculatedPriceNET) != 0) {
                                                                                                result = false;
                                                                                            } else {
                                                                                                if (Double.compare(this.calculatedPriceRegular, that.calculatedPriceRegular) != 0) {
                                                                                                    result = false;
                                                                                                } else {
                                                                                                    // Object fields go through Intrinsics.areEqual: two
                                                                                                    // nulls match, a null never matches a non-null, and
                                                                                                    // otherwise the field's own equals decides.
                                                                                                    if (!Intrinsics.areEqual(this.mivza, that.mivza)) {
                                                                                                        result = false;
                                                                                                    } else {
                                                                                                        // List.equals compares size and then elements
                                                                                                        // pairwise in order, so the same quantity types in a
                                                                                                        // different order are unequal.
                                                                                                        if (!Intrinsics.areEqual(this.itemQuantityTypes, that.itemQuantityTypes)) {
                                                                                                            result = false;
                                                                                                        } else {
                                                                                                            if (Double.compare(this.conversionRate, that.conversionRate) != 0) {
                                                                                                                result = false;
                                                                                                            } else {
                                                                                                                // CartEntry does not override equals, so two Items
                                                                                                                // match on this field only when they share the same
                                                                                                                // CartEntry object or both have none.
                                                                                                                if (!Intrinsics.areEqual(this.cartEntry, that.cartEntry)) {
                                                                                                                    result = false;
                                                                                                                } else {
                                                                                                                    if (!Intrinsics.areEqual(this.weightUnitDesc, that.weightUnitDesc)) {
                                                                                                                        result = false;
                                                                                                                    } else {
                                                                                                                        if (!Intrinsics.areEqual(this.unitToWeightConversionDesc, that.unitToWeightConversionDesc)) {
                                                                                                                            result = false;
                                                                                                                        } else {
                                                                                                                            if (!Intrinsics.areEqual(this.draft, that.draft)) {
                                                                                                                                result = false;
                                                                                                                            } else {
                                                                                                                                if (!Intrinsics.areEqual(this.webDataDescription, that.webDataDescription)) {
                                                                                                                                    result = false;
                                                                                                                                } else {
                                                                                                                                    if (!Intrinsics.areEqual(this.nutritionMarkups, that.nutritionMarkups)) {
                                                                                                                                        result = false;
                                                                                                                                    } else {
                                                                                                                                        if (!Intrinsics.areEqual(this.item360Images, that.item360Images)) {
                                                                                                                                            result = false;
                                                                                                                                        } else {
                                                                                                                                            if (this.hasImages360 != that.hasImages360) {
                                                                                                                                                result = false;
                                                                                                                                            } else {
                                                                                                                                                if (this.hasAdditionalGS1Details != that.hasAdditionalGS1Details) {
                                                                                                                                                    result = false;
                                                                                                                                                } else {
                                                                                                                                                    if (!Intrinsics.areEqual(this.generalDisclaimer, that.generalDisclaimer)) {
                                                                                                                                                        result = false;
                                                                                                                                                    } else {
                                                                                                                                                        if (!Intrinsics.areEqual(this.additionalDescription, that.additionalDescription)) {
                                                                                                                                                            result = false;
                                                                                                                                                        } else {
                                                                                                                                                            if (Double.compare(this.unitSizeNeto, that.unitSizeNeto) != 0) {
                                                                                                                                                                result = false;
                                                                                                                                                            } else {
                                                                                                                                                                if (Double.compare(this.pricePerUnitNeto, that.pricePerUnitNeto) != 0) {
                                                                                                                                                                    result = false;
                                                                                                                                                                } else {
                                                                                                                                                                    if (!Intrinsics.areEqual(this.pricePerUnitNetoDesc, that.pricePerUnitNetoDesc)) {
                                                                                                                                                                        result = false;
                                                                                                                                                                    } else {
                                                                                                                                                                        if (!Intrinsics.areEqual(this.weightUnitNetoDesc, that.weightUnitNetoDesc)) {
                                                                                                                                                                            result = false;
                                                                                                                                                                        } else {
                                                                                                                                                                            if (this.isNew != that.isNew) {
                                                                                                                                                                                result = false;
                                                                                                                                                                            } else {
                                                                                                                                                                                if (this.isRegulated != that.isRegulated) {
                                                                                                                                                                                    result = false;
                                                                                                                                                                                } else {
                                                                                                                                                                                    result = this.isChametz == that.isChametz;
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Folds the same fields that equals checks, in the same order, as result * 31 + fieldHash, so
     * equal Items always hash alike.
     */
    public final int hashCode() {
        int result = this.itemId;
        // Null references add 0. For example, itemId 5 with a null barcode gives 5 * 31 + 0 = 155
        // after this step; int overflow in later steps simply wraps.
        result = result * 31 + (this.barcode != null ? this.barcode.hashCode() : 0);
        result = result * 31 + (this.name != null ? this.name.hashCode() : 0);
        result = result * 31 + (this.img != null ? this.img.hashCode() : 0);
        result = result * 31 + (this.imgBig != null ? this.imgBig.hashCode() : 0);
        result = result * 31 + this.categoryId;
        result = result * 31 + (this.categoryName != null ? this.categoryName.hashCode() : 0);
        result = result * 31 + this.subCategoryId;
        result = result * 31 + (this.subCategoryName != null ? this.subCategoryName.hashCode() : 0);
        result = result * 31 + this.manufacturerId;
        result = result * 31 + (this.manufacturerName != null ? this.manufacturerName.hashCode() : 0);
        result = result * 31 + (this.unitSize != null ? this.unitSize.hashCode() : 0);
        result = result * 31 + (this.unitSizeDesc != null ? this.unitSizeDesc.hashCode() : 0);
        result = result * 31 + (this.pricePerUnitDesc != null ? this.pricePerUnitDesc.hashCode() : 0);
        result = result * 31 + Double.hashCode(this.priceNET);
        result = result * 31 + Double.hashCode(this.priceRegular);
        // Booleans add 1 for true and 0 for false.
        result = result * 31 + (this.favorite ? 1 : 0);
        result = result * 31 + (this.inStock ? 1 : 0);
        result = result * 31 + (this.isRemarks ? 1 : 0);
        result = result * 31 + (this.hasCustomerRemarks ? 1 : 0);
        result = result * 31 + Double.hashCode(this.calculatedPriceNET);
        result = result * 31 + Double.hashCode(this.calculatedPriceRegular);
        result = result * 31 + (this.mivza != null ? this.mivza.hashCode() : 0);
        result = result * 31 + (this.itemQuantityTypes != null ? this.itemQuantityTypes.hashCode() : 0);
        result = result * 31 + Double.hashCode(this.conversionRate);
        result = result * 31 + (this.cartEntry != null ? this.cartEntry.hashCode() : 0);
        result = result * 31 + (this.weightUnitDesc != null ? this.weightUnitDesc.hashCode() : 0);
        result = result * 31 + (this.unitToWeightConversionDesc != null ? this.unitToWeightConversionDesc.hashCode() : 0);
        result = result * 31 + (this.draft != null ? this.draft.hashCode() : 0);
        result = result * 31 + (this.webDataDescription != null ? this.webDataDescription.hashCode() : 0);
        result = result * 31 + (this.nutritionMarkups != null ? this.nutritionMarkups.hashCode() : 0);
        // No null guard is needed: the constructor and setItem360Images keep item360Images
        // non-null.
        result = result * 31 + this.item360Images.hashCode();
        result = result * 31 + (this.hasImages360 ? 1 : 0);
        result = result * 31 + (this.hasAdditionalGS1Details ? 1 : 0);
        result = result * 31 + (this.generalDisclaimer != null ? this.generalDisclaimer.hashCode() : 0);
        result = result * 31 + (this.additionalDescription != null ? this.additionalDescription.hashCode() : 0);
        result = result * 31 + Double.hashCode(this.unitSizeNeto);
        result = result * 31 + Double.hashCode(this.pricePerUnitNeto);
        result = result * 31 + (this.pricePerUnitNetoDesc != null ? this.pricePerUnitNetoDesc.hashCode() : 0);
        result = result * 31 + (this.weightUnitNetoDesc != null ? this.weightUnitNetoDesc.hashCode() : 0);
        result = result * 31 + (this.isNew ? 1 : 0);
        result = result * 31 + (this.isRegulated ? 1 : 0);
        result = result * 31 + (this.isChametz ? 1 : 0);
        return result;
    }

    /**
     * Writes the parceled fields in the order createFromParcel reads them, so any change here must
     * be made at the same position there.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // i stays 0 throughout and serves both as the false value and as the absent marker.
        int i = 0;
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.itemId);
        out.writeString(this.barcode);
        out.writeString(this.name);
        out.writeString(this.img);
        out.writeString(this.imgBig);
        out.writeInt(this.categoryId);
        out.writeString(this.categoryName);
        out.writeInt(this.subCategoryId);
        out.writeString(this.subCategoryName);
        out.writeInt(this.manufacturerId);
        out.writeString(this.manufacturerName);
        // Presence flag for the nullable unitSize: a lone 0 for null, or 1 followed by the unboxed
        // value.
        if (this.unitSize == null) {
            out.writeInt(i);
        } else {
            out.writeInt(1);
            out.writeDouble(this.unitSize);
        }
        out.writeString(this.unitSizeDesc);
        out.writeString(this.pricePerUnitDesc);
        out.writeDouble(this.priceNET);
        out.writeDouble(this.priceRegular);
        out.writeInt(this.favorite ? 1 : i);
        out.writeInt(this.inStock ? 1 : i);
        out.writeInt(this.isRemarks ? 1 : i);
        out.writeInt(this.hasCustomerRemarks ? 1 : i);
        out.writeDouble(this.calculatedPriceNET);
        out.writeDouble(this.calculatedPriceRegular);
        // writeParcelable writes the class name and then the object, or a null marker, which is
        // why the reader passes a class loader.
        out.writeParcelable(this.mivza, flags);
        // Writes a flag, the size, then each element's body through its own writeToParcel, with no
        // class name per element. The reader matches this with QuantityType.CREATOR.
        if (this.itemQuantityTypes == null) {
            out.writeInt(i);
        } else {
            out.writeInt(1);
            out.writeInt(this.itemQuantityTypes.size());
            for (QuantityType quantityType : (List<QuantityType>) this.itemQuantityTypes) {
                quantityType.writeToParcel(out, flags);
            }
        }
        out.writeDouble(this.conversionRate);
        out.writeParcelable(this.cartEntry, flags);
        out.writeString(this.weightUnitDesc);
        out.writeString(this.unitToWeightConversionDesc);
        out.writeParcelable(this.draft, flags);
        out.writeString(this.webDataDescription);
        // Same flag, size and bodies layout for the markups, read back through
        // NutritionMarkup.CREATOR.
        if (this.nutritionMarkups == null) {
            out.writeInt(i);
        } else {
            out.writeInt(1);
            out.writeInt(this.nutritionMarkups.size());
            for (NutritionMarkup markup : (List<NutritionMarkup>) this.nutritionMarkups) {
                markup.writeToParcel(out, flags);
            }
        }
        // The count is written without a presence flag, matching the unconditional read in
        // createFromParcel.
        out.writeInt(this.item360Images.size());
        for (ItemImage image : (List<ItemImage>) this.item360Images) {
            image.writeToParcel(out, flags);
        }
        out.writeInt(this.hasImages360 ? 1 : i);
        out.writeInt(this.hasAdditionalGS1Details ? 1 : i);
        out.writeString(this.generalDisclaimer);
        out.writeString(this.additionalDescription);
        out.writeDouble(this.unitSizeNeto);
        out.writeDouble(this.pricePerUnitNeto);
        out.writeString(this.pricePerUnitNetoDesc);
        out.writeString(this.weightUnitNetoDesc);
        out.writeInt(this.isNew ? 1 : i);
        out.writeInt(this.isRegulated ? 1 : i);
        out.writeInt(this.isChametz ? 1 : i);
    }

    public final String getImgBig() {
        return this.imgBig;
    }

    /**
     * Overwrites the value derived in the constructor. It is not parceled, so a round trip
     * re-derives it.
     */
    public final void setQuantityType(int v) {
        this.quantityType = v;
    }

    public final List<ItemImage> getItem360Images() {
        return this.item360Images;
    }

    /**
     * Only stored; the value is not parceled, compared or hashed.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Lazily supplies a single fallback image when the list is empty, preferring imgBig, then img,
     * then an empty string.
     */
    public final List<ItemImage> getItemImages() {
        if (this.itemImages.isEmpty()) {
            List list = this.itemImages;
            String it = this.imgBig;
            if (it == null) {
                it = this.img;
                if (it == null) {
                    it = "";
                }
            }
            // Adds to the stored list itself, so the fallback is created once. Later calls return
            // the same non-empty list until setItemImages replaces it.
            list.add(new ItemImage(it));
        }
        return this.itemImages;
    }
}
