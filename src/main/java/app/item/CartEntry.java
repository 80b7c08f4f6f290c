/*
 * Holds a price, a quantity and a unit description and moves them between Android components as a
 * Parcel: writeToParcel writes price, quantity, then unitDesc, and CREATOR rebuilds an entry
 * through the Parcel constructor. unitDesc has no getter.
 */
package app.item;

import android.os.Parcel;
import android.os.Parcelable;

public class CartEntry implements Parcelable {
    double price;
    int quantity;
    String unitDesc;

    public static final Parcelable.Creator<CartEntry> CREATOR =
            new Parcelable.Creator<CartEntry>() {
                public CartEntry createFromParcel(Parcel in) {
                    return new CartEntry(in);
                }

                public CartEntry[] newArray(int size) {
                    return new CartEntry[size];
                }
            };

    public CartEntry(double price, int quantity, String unitDesc) {
        this.price = price;
        this.quantity = quantity;
        this.unitDesc = unitDesc;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(price);
        parcel.writeInt(quantity);
        parcel.writeString(unitDesc);
    }

    /**
     * Reads must mirror writeToParcel exactly, because a field added or moved on one side only
     * shifts every later read onto the wrong value.
     */
    protected CartEntry(Parcel in) {
        price = in.readDouble();
        quantity = in.readInt();
        unitDesc = in.readString();
    }
}
