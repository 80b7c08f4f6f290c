/*
 * Holds one nutrient line: an int nutrient code with its description, an int measure code with its
 * value, and the quantity, unit and unit description as text. It writes two ints and five strings
 * in a fixed interleaved order, and ParcelCreator reads them back in that same order to call the
 * constructor. The constructor rejects null for every text field. NutritionalValuesByMeasure
 * writes instances inline, so this layout sits inside that class's stream, and equals and hashCode
 * cover all seven fields.
 */
package gs1.product;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * The ProductNutritionalData class is used to keep nutritional data.
 * It consists of a nutritional data of the product.
 *
 * nutritionalCode: Identifier of the nutrient data.
 * nutritionalValueDescription: Description of the nutritional data of the product.
 * midaCode: Code for the measure adopted to define the quantities of a nutritional data type.
 * midaValue: Measure for which the quantity is referenced.
 * quantity: Nutrient content expressed relative to the declared measurement.
 * unitType: Data unit.
 * unitTypeDescription: Unit data description.
 *
 * **/

public final class ProductNutritionalData implements Parcelable {
    /**
     * The platform looks this field up, and NutritionalValuesByMeasure also calls it directly for
     * each list entry.
     */
    public static final Parcelable.Creator<ProductNutritionalData> CREATOR = new ParcelCreator();

    public static final class ParcelCreator implements Parcelable.Creator<ProductNutritionalData> {

        @Override
        public final ProductNutritionalData[] newArray(int size) {
            return new ProductNutritionalData[size];
        }

        /**
         * Reads int, string, int, string, string, string, string. Swapping a readInt and a
         * readString would read the bytes of one field as another instead of failing at that
         * point.
         */
        @Override
        public final ProductNutritionalData createFromParcel(Parcel inParcel) {
            Intrinsics.checkNotNullParameter(inParcel, "parcel");

            int nutritionalCode = inParcel.readInt();
            String nutritionalValueDescription = inParcel.readString();
            int midaCode = inParcel.readInt();
            String midaValue = inParcel.readString();
            // quantity stays text; nothing in this class parses it into a number.
            String quantity = inParcel.readString();
            String unitType = inParcel.readString();
            String unitTypeDescription = inParcel.readString();

            return new ProductNutritionalData(
                    nutritionalCode,
                    nutritionalValueDescription,
                    midaCode,
                    midaValue,
                    quantity,
                    unitType,
                    unitTypeDescription
            );
        }
    }

    /**
     * Every String argument must be non-null, so a null read from the Parcel throws here. Neither
     * int code has a range check.
     */
    public ProductNutritionalData(
            int nutritionalCode,
            String nutritionalValueDescription,
            int midaCode,
            String midaValue,
            String quantity,
            String unitType,
            String unitTypeDescription) {
        Intrinsics.checkNotNullParameter(nutritionalValueDescription, "nutritionalValueDescription");
        Intrinsics.checkNotNullParameter(midaValue, "midaValue");
        Intrinsics.checkNotNullParameter(quantity, "quantity");
        Intrinsics.checkNotNullParameter(unitType, "unitType");
        Intrinsics.checkNotNullParameter(unitTypeDescription, "unitTypeDescription");
        this.nutritionalCode = nutritionalCode;
        this.nutritionalValueDescription = nutritionalValueDescription;
        this.midaCode = midaCode;
        this.midaValue = midaValue;
        this.quantity = quantity;
        this.unitType = unitType;
        this.unitTypeDescription = unitTypeDescription;
    }

    /**
     * Like midaCode, midaValue, quantity and unitType below, this field has no getter and is read
     * only by writeToParcel, toString, hashCode and equals.
     */
    private final int nutritionalCode;
    public final String getNutritionalValueDescription() {
        return nutritionalValueDescription;
    }

    private final String nutritionalValueDescription;
    private final int midaCode;

    private final String midaValue;
    private final String quantity;
    private final String unitType;

    public final String getUnitTypeDescription() {
        return unitTypeDescription;
    }

    private final String unitTypeDescription;

    /**
     * The order of these writes defines the byte layout: nutritionalCode, description, midaCode,
     * midaValue, quantity, unitType, unitTypeDescription. No nested Parcelable follows, so flags
     * is not passed on.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(nutritionalCode);
        out.writeString(nutritionalValueDescription);
        out.writeInt(midaCode);
        out.writeString(midaValue);
        out.writeString(quantity);
        out.writeString(unitType);
        out.writeString(unitTypeDescription);
    }

    /**
     * Returns 0 because none of the seven fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ProductNutritionalData(nutritionalCode=" + nutritionalCode + ", nutritionalValueDescription=" + nutritionalValueDescription + ", midaCode=" + midaCode + ", midaValue=" + midaValue + ", quantity=" + quantity + ", unitType=" + unitType + ", unitTypeDescription=" + unitTypeDescription + ")";
    }

    /**
     * Folds the seven fields with multiplier 31, adding the two int codes directly instead of
     * hashing them. No null checks are needed because the constructor forbids null text. The first
     * term is multiplied by 31 six times, so nutritionalCode 1 contributes 887503681 to the sum
     * before wrapping.
     */
    @Override
    public int hashCode() {
        int result = nutritionalCode;
        result = result * 31 + nutritionalValueDescription.hashCode();
        result = result * 31 + midaCode;
        result = result * 31 + midaValue.hashCode();
        result = result * 31 + quantity.hashCode();
        result = result * 31 + unitType.hashCode();
        result = result * 31 + unitTypeDescription.hashCode();
        return result;
    }

    /**
     * Checks identity, then type, then each field in declaration order. The ints are compared with
     * != and the strings through Intrinsics.areEqual; the comparison is textual, so a quantity of
     * "1.0" does not equal "1".
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProductNutritionalData)) {
            return false;
        }
        ProductNutritionalData otherProductNutritionalData = (ProductNutritionalData)other;
        if (nutritionalCode != otherProductNutritionalData.nutritionalCode) {
            return false;
        }
        if (!Intrinsics.areEqual(nutritionalValueDescription, otherProductNutritionalData.nutritionalValueDescription)) {
            return false;
        }
        if (midaCode != otherProductNutritionalData.midaCode) {
            return false;
        }
        if (!Intrinsics.areEqual(midaValue, otherProductNutritionalData.midaValue)) {
            return false;
        }
        if (!Intrinsics.areEqual(quantity, otherProductNutritionalData.quantity)) {
            return false;
        }
        if (!Intrinsics.areEqual(unitType, otherProductNutritionalData.unitType)) {
            return false;
        }
        if (!Intrinsics.areEqual(unitTypeDescription, otherProductNutritionalData.unitTypeDescription)) {
            return false;
        }
        return true;
    }

}
