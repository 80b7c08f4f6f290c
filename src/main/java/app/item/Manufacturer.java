package app.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A manufacturer offered by the sub-category filter. Two entries are equal when their ids are, so
 * a selection list can drop an entry taken from a fresh list.
 */
public class Manufacturer implements Parcelable, Serializable {
    private final int id;
    private final String name;

    public static final Parcelable.Creator<Manufacturer> CREATOR =
            new Parcelable.Creator<Manufacturer>() {
                public Manufacturer createFromParcel(Parcel in) {
                    return new Manufacturer(in.readInt(), in.readString());
                }

                public Manufacturer[] newArray(int size) {
                    return new Manufacturer[size];
                }
            };

    public Manufacturer(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Manufacturer && ((Manufacturer) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
    }
}
