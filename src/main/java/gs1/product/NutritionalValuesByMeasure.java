/*
 * Groups the nutrient entries that share one measure: an int code and a text value, with a list of
 * ProductNutritionalData. ItemGS1Details writes it inline. Its own layout is an int code, a
 * string, an int count, and then that many entries, and ParcelCreator reads them back in the same
 * order.
 */
package gs1.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * The NutritionalValuesByMeasure class is used to keep data of GS1 nutritional values.
 * It consists of nutritional values based on a measure.
 *
 * midaCode: Contains the code of the measure
 * midaValue: Contains the measure for which the quantity is referenced.
 * nutritionalValues: Contains nutritional data of the product
 *
 * **/

public final class NutritionalValuesByMeasure implements Parcelable {
    public static final Parcelable.Creator<NutritionalValuesByMeasure> CREATOR = new ParcelCreator();

    public static final class ParcelCreator implements Parcelable.Creator<NutritionalValuesByMeasure> {

        @Override
        public final NutritionalValuesByMeasure[] newArray(int size) {
            return new NutritionalValuesByMeasure[size];
        }

        /**
         * Mirrors writeToParcel field for field. A null midaValue coming from the Parcel reaches
         * the constructor and throws there.
         */
        @Override
        public final NutritionalValuesByMeasure createFromParcel(Parcel inParcel) {
            Intrinsics.checkNotNullParameter(inParcel, "parcel");

            int midaCode = inParcel.readInt();
            String midaValue = inParcel.readString();

            // This count prefix sizes the list. With 3, the loop reads three
            // ProductNutritionalData entries back to back; with 0 it reads none.
            int nutritionalValuesSize = inParcel.readInt();
            List<ProductNutritionalData> nutritionalValues = new ArrayList<>(nutritionalValuesSize);
            for(int i = 0; i != nutritionalValuesSize; ++i)
            {
                nutritionalValues.add(ProductNutritionalData.CREATOR.createFromParcel(inParcel));
            }

            return new NutritionalValuesByMeasure(
                    midaCode,
                    midaValue,
                    nutritionalValues
            );
        }
    }

    /**
     * midaValue and the list must be non-null, and the list reference is kept as is, without a
     * copy.
     */
    public NutritionalValuesByMeasure(int midaCode, String midaValue, List<ProductNutritionalData> nutritionalValues) {
        Intrinsics.checkNotNullParameter(midaValue, "midaValue");
        Intrinsics.checkNotNullParameter(nutritionalValues, "nutritionalValues");
        this.midaCode = midaCode;
        this.midaValue = midaValue;
        this.nutritionalValues = nutritionalValues;
    }

    private final int midaCode;

    public final String getMidaValue() {
        return midaValue;
    }

    private final String midaValue;

    public final List<ProductNutritionalData> getNutritionalValues() {
        return nutritionalValues;
    }

    private final List<ProductNutritionalData> nutritionalValues;

    /**
     * Must keep the exact order that createFromParcel reads. ItemGS1Details calls this twice in a
     * row, so changing the length here shifts every field read after the first block.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(midaCode);
        out.writeString(midaValue);
        {
            out.writeInt(nutritionalValues.size());
            for(ProductNutritionalData element : nutritionalValues)
            {
                element.writeToParcel(out, flags);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NutritionalValuesByMeasure(midaCode=" + midaCode + ", midaValue=" + midaValue + ", nutritionalValues=" + nutritionalValues + ")";
    }

    /**
     * Starts from the int code, then folds in midaValue and the list with multiplier 31. For
     * example, midaCode 2, midaValue "a" (hash 97) and an empty list (hash 1 under the List
     * contract) give (2*31 + 97)*31 + 1 = 4930.
     */
    @Override
    public int hashCode() {
        int result = midaCode;
        result = result * 31 + midaValue.hashCode();
        result = result * 31 + nutritionalValues.hashCode();
        return result;
    }

    /**
     * Compares the int code with !=, then the string and the list through Intrinsics.areEqual.
     * List equality runs element by element through ProductNutritionalData.equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NutritionalValuesByMeasure)) {
            return false;
        }
        NutritionalValuesByMeasure otherNutritionalValuesByMeasure = (NutritionalValuesByMeasure)other;
        if (midaCode != otherNutritionalValuesByMeasure.midaCode) {
            return false;
        }
        if (!Intrinsics.areEqual(midaValue, otherNutritionalValuesByMeasure.midaValue)) {
            return false;
        }
        if (!Intrinsics.areEqual(nutritionalValues, otherNutritionalValuesByMeasure.nutritionalValues)) {
            return false;
        }
        return true;
    }

}
