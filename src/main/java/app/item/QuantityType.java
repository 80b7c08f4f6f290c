package app.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One way an item is sold (type 1 by unit, type 2 by weight), with its step, unit text and the
 * largest quantity allowed.
 */
public class QuantityType implements Parcelable {
    int type;
    double interval;
    String unitDesc;
    double maxQuantity;

    public static final Parcelable.Creator<QuantityType> CREATOR =
            new Parcelable.Creator<QuantityType>() {
                public QuantityType createFromParcel(Parcel in) {
                    return new QuantityType(in.readInt(), in.readDouble(), in.readString(), in.readDouble());
                }

                public QuantityType[] newArray(int size) {
                    return new QuantityType[size];
                }
            };

    public QuantityType(int type, double interval, String unitDesc, double maxQuantity) {
        this.type = type;
        this.interval = interval;
        this.unitDesc = unitDesc;
        this.maxQuantity = maxQuantity;
    }

    public int getType() {
        return type;
    }

    /** The unit's name, shown in the unit chooser. */
    public String getName() {
        return unitDesc;
    }

    /** The step by which the quantity of this type changes. */
    public double getFactor() {
        return interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeDouble(interval);
        out.writeString(unitDesc);
        out.writeDouble(maxQuantity);
    }
}
