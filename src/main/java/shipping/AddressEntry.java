/*
 * Holds one slot's values, fixed at construction, and lets them cross Android component boundaries
 * either as a Parcel or by Java serialization. Parcels are read back by position, so writeToParcel
 * and CREATOR must keep the same field order.
 */
package shipping;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One delivery or pickup slot (a "Shipment"): its id, day of week, date ("dd/MM/yyyy"), hours,
 * whether it is full, and the sentence the server gives to describe it.
 */
public class AddressEntry implements Parcelable, Serializable {
    private final int id;
    private final String dayOfWeek;
    private final String date;
    private final TimeRange timeRange;
    private final boolean unavailable;
    private final String displayText;

    public AddressEntry(int id, String dayOfWeek, String date, TimeRange timeRange, boolean unavailable,
                        String displayText) {
        this.id = id;
        this.dayOfWeek = dayOfWeek;
        this.date = date;
        this.timeRange = timeRange;
        this.unavailable = unavailable;
        this.displayText = displayText;
    }

    public int getId() {
        return id;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getDate() {
        return date;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public String getDisplayText() {
        return displayText;
    }

    public static final Creator<AddressEntry> CREATOR = new Creator<AddressEntry>() {
        @Override
        public AddressEntry createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes: id, day, date, the nested
            // TimeRange, one byte for unavailable (any non-zero byte is true), then the display
            // text. Reordering either side shifts every later field.
            return new AddressEntry(in.readInt(), in.readString(), in.readString(),
                    in.readParcelable(TimeRange.class.getClassLoader()), in.readByte() != 0,
                    in.readString());
        }

        @Override
        public AddressEntry[] newArray(int size) {
            return new AddressEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(dayOfWeek);
        dest.writeString(date);
        // flags is passed on to the nested TimeRange, which is read back with its own class
        // loader.
        dest.writeParcelable(timeRange, flags);
        // The flag travels as one byte, 1 for true and 0 for false, matching the != 0 test in
        // createFromParcel.
        dest.writeByte((byte) (unavailable ? 1 : 0));
        dest.writeString(displayText);
    }
}
