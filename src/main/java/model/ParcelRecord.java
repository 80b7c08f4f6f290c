/*
 * Holds an id, index, date, level and message, and Android can pass it between components as a
 * Parcel. Only message and date have getters, so id, index and level are reachable only through
 * the parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelRecord implements Parcelable {
    private final int id;
    private final int index;
    private final String date;
    private final int level;
    private final String message;

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel.
     */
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

    public ParcelRecord(int id, int index, String date, int level, String message) {
        this.id = id;
        this.index = index;
        this.date = date;
        this.level = level;
        this.message = message;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    /**
     * The write order int, int, string, int, string must match the Parcel constructor exactly, or
     * the fields are read back shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(index);
        dest.writeString(date);
        dest.writeInt(level);
        dest.writeString(message);
    }

    protected ParcelRecord(Parcel in) {
        id = in.readInt();
        index = in.readInt();
        date = in.readString();
        level = in.readInt();
        message = in.readString();
    }
}
