package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels write and read fields in a fixed order, so writeToParcel and the Parcel constructor must
 * list the same five fields in the same sequence.
 */
public class ParcelRecord implements Parcelable {
    private final int code;
    private final int count;
    private final String title;
    private final int level;
    private final String label;

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public static final Creator<ParcelRecord> CREATOR = new Creator<ParcelRecord>() {
        @Override
        public ParcelRecord createFromParcel(Parcel in) {
            return new ParcelRecord(in);
        }

        @Override
        public ParcelRecord[] newArray(int size) {
            return new ParcelRecord[size];
        }
    };

    public ParcelRecord(int code, int count, String title, int level, String label) {
        this.code = code;
        this.count = count;
        this.title = title;
        this.level = level;
        this.label = label;
    }

    /**
     * Zero means no file descriptors are carried in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(count);
        dest.writeString(title);
        dest.writeInt(level);
        dest.writeString(label);
    }

    /**
     * Reads must follow the order in writeToParcel: int, int, string, int, string. Any mismatch
     * shifts every later field.
     */
    protected ParcelRecord(Parcel in) {
        code = in.readInt();
        count = in.readInt();
        title = in.readString();
        level = in.readInt();
        label = in.readString();
    }
}
