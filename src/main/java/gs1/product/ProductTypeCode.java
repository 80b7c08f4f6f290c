/*
 * Holds one classification entry of three non-null strings: code, description and value. It
 * parcels them in that order and is rebuilt by ParcelCreator through the constructor.
 * ItemGS1Details writes it inline in its product type code list, and equals and hashCode use all
 * three strings.
 */
package gs1.product;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * The ProductTypeCode class is used to keep data of a GS1 product additional classification.
 *
 * code: Code reference on the code reference system used.
 * description: Code description on the code reference system used.
 * value: Code used according to the code reference system.
 *
 * **/

public final class ProductTypeCode implements Parcelable {
    public static final Parcelable.Creator<ProductTypeCode> CREATOR = new ParcelCreator();

    public static final class ParcelCreator implements Parcelable.Creator<ProductTypeCode> {

        @Override
        public final ProductTypeCode[] newArray(int size) {
            return new ProductTypeCode[size];
        }

        /**
         * Reads the three strings in write order. A null from readString makes the constructor
         * throw.
         */
        @Override
        public final ProductTypeCode createFromParcel(Parcel inParcel) {
            Intrinsics.checkNotNullParameter(inParcel, "parcel");

            String code = inParcel.readString();
            String description = inParcel.readString();
            String value = inParcel.readString();

            return new ProductTypeCode(
                    code,
                    description,
                    value
            );
        }
    }

    public ProductTypeCode(String code, String description, String value) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(value, "value");
        this.code = code;
        this.description = description;
        this.value = value;
    }

    /**
     * This field has no getter and is read only by writeToParcel, toString, hashCode and equals.
     */
    private final String code;

    public final String getDescription() {
        return description;
    }

    private final String description;

    public final String getValue() {
        return value;
    }

    private final String value;

    /**
     * Writes code, description and value in the order createFromParcel reads them. There is no
     * nested Parcelable, so flags is not passed on.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(code);
        out.writeString(description);
        out.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ProductTypeCode(code=" + code + ", description=" + description + ", value=" + value + ")";
    }

    /**
     * Folds the three string hashes with multiplier 31. For example, code "a", description "b" and
     * value "c" give (97*31 + 98)*31 + 99 = 96354.
     */
    @Override
    public int hashCode() {
        int result = code.hashCode();
        result = result * 31 + description.hashCode();
        result = result * 31 + value.hashCode();
        return result;
    }

    /**
     * Checks identity, then type, then compares code, description and value in turn. All three are
     * non-null, so areEqual here reduces to String.equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProductTypeCode)) {
            return false;
        }
        ProductTypeCode otherProductTypeCode = (ProductTypeCode)other;
        if (!Intrinsics.areEqual(code, otherProductTypeCode.code)) {
            return false;
        }
        if (!Intrinsics.areEqual(description, otherProductTypeCode.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(value, otherProductTypeCode.value)) {
            return false;
        }
        return true;
    }

}
