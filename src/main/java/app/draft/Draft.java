/*
 * Holds one draft item line as plain values and carries it between components as a Parcelable. The
 * parcel constructor rebuilds it through the public constructor, reading fields in the exact order
 * writeToParcel writes them.
 */
package app.draft;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item line of a draft order: quantity, unit type, texts and the prices the draft holds.
 */
public class Draft implements Parcelable {
    int quantity;
    int itemQuantityType;
    String itemDesc;
    String itemWeightDesc;
    String insertedOn;
    double priceNet;
    double priceRegular;
    double pricePerUnitAmount;

    public static final Parcelable.Creator<Draft> CREATOR =
            new Parcelable.Creator<Draft>() {
                public Draft createFromParcel(Parcel in) {
                    return new Draft(in);
                }

                public Draft[] newArray(int size) {
                    return new Draft[size];
                }
            };

    public Draft(int quantity, int itemQuantityType, String itemDesc, String itemWeightDesc, String insertedOn, double priceNet, double priceRegular, double pricePerUnitAmount) {
        this.quantity = quantity;
        this.itemQuantityType = itemQuantityType;
        this.itemDesc = itemDesc;
        this.itemWeightDesc = itemWeightDesc;
        this.insertedOn = insertedOn;
        this.priceNet = priceNet;
        this.priceRegular = priceRegular;
        this.pricePerUnitAmount = pricePerUnitAmount;
    }

    protected Draft(Parcel in) {
        // Reads the quantity, the unit type, the three texts and the three prices in
        // writeToParcel's order. Arguments are evaluated left to right, so reordering either side,
        // or adding a field, means changing both.
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readDouble(), in.readDouble(), in.readDouble());
    }

    public int getQuantity() {
        return quantity;
    }

    /** The price of one unit. */
    public Double getBasePrice() {
        // Boxed from a primitive field, so the result is never null; the same holds for the net
        // and regular prices.
        return pricePerUnitAmount;
    }

    public Double getNetPrice() {
        return priceNet;
    }

    public Double getRegularPrice() {
        return priceRegular;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(quantity);
        out.writeInt(itemQuantityType);
        out.writeString(itemDesc);
        out.writeString(itemWeightDesc);
        out.writeString(insertedOn);
        out.writeDouble(priceNet);
        out.writeDouble(priceRegular);
        out.writeDouble(pricePerUnitAmount);
    }
}
