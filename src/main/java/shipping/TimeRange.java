/*
 * Keeps a slot's start and end hours as the server's strings, without parsing or checking them,
 * and carries them through a Parcel or Java serialization. writeToParcel writes from and then to,
 * and CREATOR reads them back in that same order, so the two cannot swap.
 */
package shipping;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The hours of a delivery or pickup slot, as the server writes them (for example "08:00" to
 * "12:00").
 */
public class TimeRange implements Parcelable, Serializable {
    private final String from;
    private final String to;

    public TimeRange(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public static final Creator<TimeRange> CREATOR = new Creator<TimeRange>() {
        @Override
        public TimeRange createFromParcel(Parcel in) {
            return new TimeRange(in.readString(), in.readString());
        }

        @Override
        public TimeRange[] newArray(int size) {
            return new TimeRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(to);
    }
}
