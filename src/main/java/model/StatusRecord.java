package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is string, string, byte, int. Both the writer and the Parcel constructor depend on
 * this order.
 */
public class StatusRecord implements Parcelable {
    private String title;
    private String subtitle;
    private boolean enabled;
    private int count;

    public StatusRecord(String title, String subtitle, boolean enabled, int count) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.count = count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public static final Creator<StatusRecord> CREATOR = new Creator<StatusRecord>() {
        @Override
        public StatusRecord createFromParcel(Parcel in) {
            return new StatusRecord(in);
        }

        @Override
        public StatusRecord[] newArray(int size) {
            return new StatusRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    /**
     * enabled is the only field that can change after construction.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        // The boolean is sent as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(count);
    }

    protected StatusRecord(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        // Any nonzero byte reads back as true.
        enabled = in.readByte() != 0;
        count = in.readInt();
    }
}
