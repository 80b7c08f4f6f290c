/*
 * Holds one product's descriptive record and carries it between Android components as a
 * Parcelable. writeToParcel flattens the six text fields, then a count-prefixed list of
 * ProductTypeCode entries, then two NutritionalValuesByMeasure blocks, then the warnings text.
 * ParcelCreator.createFromParcel reads these back in exactly that order and rebuilds the object
 * through the constructor. Nested objects write themselves inline and are read back through their
 * own CREATOR, so the three classes share one byte layout that must change in step. equals and
 * hashCode cover all ten fields, treating the text fields as nullable.
 */
package gs1.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * The ItemGS1Details class is used to keep data of a GS1 product.
 * It consists of a structured list of information about the product.
 *
 * tradeItemDescription: Contains the trade item description
 * brandName: Contains the brand name of the product
 * countryOfOrigin: Contains the country of origin of the product
 * manufacturerName: Contains the manufacturer name of the product
 * manufacturerAddress: Contains the manufacturer address of the product
 * ingredientSequenceAndName: Provides data about the list of ingredients sequentially ordered
 * productTypeCodes: Contains the list of classification codes of the product
 * nutritionalValuesForDose: Contains data about food nutritional values for a given dose
 * nutritionalValuesFor100Gram: Contains data about food nutritional values for 100 grams
 * usageAndSafetyWarnings: Contains data about the usage of the product and safety warnings
 *
 * **/

public final class ItemGS1Details implements Parcelable {
    /**
     * The platform looks up this static field by the name CREATOR when unparcelling; without it
     * this class cannot be rebuilt from a Parcel.
     */
    public static final Parcelable.Creator<ItemGS1Details> CREATOR = new ParcelCreator();

    public static final class ParcelCreator implements Parcelable.Creator<ItemGS1Details> {

        /**
         * Returns an array whose slots are all null, for callers that unparcel arrays of this
         * type.
         */
        @Override
        public final ItemGS1Details[] newArray(int size) {
            return new ItemGS1Details[size];
        }

        /**
         * Reads fields in the same order that writeToParcel writes them. Reordering, or adding a
         * field on one side only, makes every later read take the wrong bytes.
         */
        @Override
        public final ItemGS1Details createFromParcel(Parcel inParcel) {
            Intrinsics.checkNotNullParameter(inParcel, "parcel");

            // readString may return null here, and the constructor accepts null for the six text
            // fields and for the warnings.
            String tradeItemDescription = inParcel.readString();
            String brandName = inParcel.readString();
            String countryOfOrigin = inParcel.readString();
            String manufacturerName = inParcel.readString();
            String manufacturerAddress = inParcel.readString();
            String ingredientSequenceAndName = inParcel.readString();

            // This is the count that writeToParcel writes ahead of the entries, and it also sizes
            // the ArrayList so the list does not grow during the loop. A count of 0 yields an
            // empty list and goes straight on to the nutritional blocks.
            int productTypeCodesSize = inParcel.readInt();
            List<ProductTypeCode> productTypeCodes = new ArrayList<>(productTypeCodesSize);
            for(int i = 0; i != productTypeCodesSize; ++i)
            {
                productTypeCodes.add(ProductTypeCode.CREATOR.createFromParcel(inParcel));
            }

            // Each block was written inline without a class name, so it is read by calling the
            // nested CREATOR directly. The dose block comes before the 100 gram block, matching
            // the write order.
            NutritionalValuesByMeasure nutritionalValuesForDose = NutritionalValuesByMeasure.CREATOR.createFromParcel(inParcel);
            NutritionalValuesByMeasure nutritionalValuesFor100Gram = NutritionalValuesByMeasure.CREATOR.createFromParcel(inParcel);

            String usageAndSafetyWarnings = inParcel.readString();

            return new ItemGS1Details(
                    tradeItemDescription,
                    brandName,
                    countryOfOrigin,
                    manufacturerName,
                    manufacturerAddress,
                    ingredientSequenceAndName,
                    productTypeCodes,
                    nutritionalValuesForDose,
                    nutritionalValuesFor100Gram,
                    usageAndSafetyWarnings
            );
        }
    }

    /**
     * Text fields may be null. The list and both nutritional blocks may not: a null there throws
     * before any field is assigned.
     */
    public ItemGS1Details(
            String tradeItemDescription,
            String brandName,
            String countryOfOrigin,
            String manufacturerName,
            String manufacturerAddress,
            String ingredientSequenceAndName,
            List<ProductTypeCode> productTypeCodes,
            NutritionalValuesByMeasure nutritionalValuesForDose,
            NutritionalValuesByMeasure nutritionalValuesFor100Gram,
            String usageAndSafetyWarnings
            ) {
        Intrinsics.checkNotNullParameter(productTypeCodes, "productTypeCodes");
        Intrinsics.checkNotNullParameter(nutritionalValuesForDose, "nutritionalValuesForDose");
        Intrinsics.checkNotNullParameter(nutritionalValuesFor100Gram, "nutritionalValuesFor100Gram");
        this.tradeItemDescription = tradeItemDescription;
        this.brandName = brandName;
        this.countryOfOrigin = countryOfOrigin;
        this.manufacturerName = manufacturerName;
        this.manufacturerAddress = manufacturerAddress;
        this.ingredientSequenceAndName = ingredientSequenceAndName;
        // Stores the caller's list reference as is, so later changes to that list show up through
        // getProductTypeCodes, equals, hashCode and writeToParcel.
        this.productTypeCodes = productTypeCodes;
        this.nutritionalValuesForDose = nutritionalValuesForDose;
        this.nutritionalValuesFor100Gram = nutritionalValuesFor100Gram;
        this.usageAndSafetyWarnings = usageAndSafetyWarnings;
    }

    public final String getTradeItemDescription() {
        return tradeItemDescription;
    }

    private final String tradeItemDescription;

    public final String getBrandName() {
        return brandName;
    }

    private final String brandName;

    public final String getCountryOfOrigin() {
        return countryOfOrigin;
    }

    private final String countryOfOrigin;

    /**
     * Like manufacturerAddress below, this field has no getter and is read only by writeToParcel,
     * toString, hashCode and equals.
     */
    private final String manufacturerName;

    private final String manufacturerAddress;

    public final String getIngredientSequenceAndName() {
        return ingredientSequenceAndName;
    }

    private final String ingredientSequenceAndName;

    public final List<ProductTypeCode> getProductTypeCodes() {
        return productTypeCodes;
    }

    private final List<ProductTypeCode> productTypeCodes;

    public final NutritionalValuesByMeasure getNutritionalValuesForDose() {
        return nutritionalValuesForDose;
    }

    private final NutritionalValuesByMeasure nutritionalValuesForDose;

    public final NutritionalValuesByMeasure getNutritionalValuesFor100Gram() {
        return nutritionalValuesFor100Gram;
    }

    private final NutritionalValuesByMeasure nutritionalValuesFor100Gram;

    public final String getUsageAndSafetyWarnings() {
        return usageAndSafetyWarnings;
    }

    private final String usageAndSafetyWarnings;

    /**
     * Writes the layout that createFromParcel reads: six strings, an int count, that many
     * ProductTypeCode entries, the dose block, the 100 gram block, then the warnings string. flags
     * is passed unchanged to every nested write.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(tradeItemDescription);
        out.writeString(brandName);
        out.writeString(countryOfOrigin);
        out.writeString(manufacturerName);
        out.writeString(manufacturerAddress);
        out.writeString(ingredientSequenceAndName);
        {
            // The count prefix tells the reader how many entries follow. For two codes the stream
            // holds 2 and then two entries of three strings each.
            out.writeInt(productTypeCodes.size());
            for(ProductTypeCode element : productTypeCodes)
            {
                element.writeToParcel(out, flags);
            }
        }
        nutritionalValuesForDose.writeToParcel(out, flags);
        nutritionalValuesFor100Gram.writeToParcel(out, flags);
        out.writeString(usageAndSafetyWarnings);
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this bitmask
     * flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Includes every field, with nested objects rendered by their own toString; a null text field
     * prints as null.
     */
    @Override
    public String toString() {
        return "ItemGS1Details(tradeItemDescription=" + tradeItemDescription + ", brandName=" + brandName + ", countryOfOrigin=" + countryOfOrigin + ", manufacturerName=" + manufacturerName + ", manufacturerAddress=" + manufacturerAddress + ", ingredientSequenceAndName=" + ingredientSequenceAndName + ", productTypeCodes=" + productTypeCodes + ", nutritionalValuesForDose=" + nutritionalValuesForDose + ", nutritionalValuesFor100Gram=" + nutritionalValuesFor100Gram + ", usageAndSafetyWarnings=" + usageAndSafetyWarnings + ")";
    }

    /**
     * Folds the ten fields in declaration order with multiplier 31, using 0 for a null text field;
     * int overflow wraps silently. The first field's hash ends up multiplied by 31 nine times,
     * which overflows for almost any non-zero value.
     */
    @Override
    public int hashCode() {
        int result = tradeItemDescription == null ? 0 : tradeItemDescription.hashCode();
        result = result * 31 + (brandName == null ? 0 : brandName.hashCode());
        result = result * 31 + (countryOfOrigin == null ? 0 : countryOfOrigin.hashCode());
        result = result * 31 + (manufacturerName == null ? 0 : manufacturerName.hashCode());
        result = result * 31 + (manufacturerAddress == null ? 0 : manufacturerAddress.hashCode());
        result = result * 31 + (ingredientSequenceAndName == null ? 0 : ingredientSequenceAndName.hashCode());
        // These three terms are not null-checked because the constructor already rejected null for
        // them.
        result = result * 31 + productTypeCodes.hashCode();
        result = result * 31 + nutritionalValuesForDose.hashCode();
        result = result * 31 + nutritionalValuesFor100Gram.hashCode();
        result = result * 31 + (usageAndSafetyWarnings == null ? 0 : usageAndSafetyWarnings.hashCode());
        return result;
    }

    /**
     * Checks identity first, then type, then each field in declaration order, and returns false at
     * the first mismatch. Intrinsics.areEqual treats two nulls as equal and null against non-null
     * as unequal, and otherwise delegates to equals. The list is therefore compared element by
     * element through ProductTypeCode.equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here. Because the class is
        // final, no subclass can take part in the comparison.
        if (!(other instanceof ItemGS1Details)) {
            return false;
        }
        ItemGS1Details otherItemGS1Details = (ItemGS1Details)other;
        if (!Intrinsics.areEqual(tradeItemDescription, otherItemGS1Details.tradeItemDescription)) {
            return false;
        }
        if (!Intrinsics.areEqual(brandName, otherItemGS1Details.brandName)) {
            return false;
        }
        if (!Intrinsics.areEqual(countryOfOrigin, otherItemGS1Details.countryOfOrigin)) {
            return false;
        }
        if (!Intrinsics.areEqual(manufacturerName, otherItemGS1Details.manufacturerName)) {
            return false;
        }
        if (!Intrinsics.areEqual(manufacturerAddress, otherItemGS1Details.manufacturerAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(ingredientSequenceAndName, otherItemGS1Details.ingredientSequenceAndName)) {
            return false;
        }
        if (!Intrinsics.areEqual(productTypeCodes, otherItemGS1Details.productTypeCodes)) {
            return false;
        }
        if (!Intrinsics.areEqual(nutritionalValuesForDose, otherItemGS1Details.nutritionalValuesForDose)) {
            return false;
        }
        if (!Intrinsics.areEqual(nutritionalValuesFor100Gram, otherItemGS1Details.nutritionalValuesFor100Gram)) {
            return false;
        }
        if (!Intrinsics.areEqual(usageAndSafetyWarnings, otherItemGS1Details.usageAndSafetyWarnings)) {
            return false;
        }
        return true;
    }

}
