package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved credit card: its token, its number as shown, whether it is the default, and its status.
 * Parcel layout is string, string, byte, int. Both the writer and the Parcel constructor depend on
 * this order.
 */
public class StatusRecord implements Parcelable {
    private String token;
    private String number;
    private boolean isDefault;
    private int status;

    public StatusRecord(String token, String number, boolean isDefault, int status) {
        this.token = token;
        this.number = number;
        this.isDefault = isDefault;
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public String getToken() {
        return token;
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

    public int getStatus() {
        return status;
    }

    /**
     * isDefault is the only field that can change after construction.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(number);
        // The boolean is sent as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeInt(status);
    }

    protected StatusRecord(Parcel in) {
        token = in.readString();
        number = in.readString();
        // Any nonzero byte reads back as true.
        isDefault = in.readByte() != 0;
        status = in.readInt();
    }
}
