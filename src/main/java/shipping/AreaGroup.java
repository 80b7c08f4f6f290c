package shipping;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A pickup store (or area) with the pickup slots open at it. The slot list may be null where the
 * server sends stores alone.
 */
public class AreaGroup implements Parcelable {
    private final int id;
    private final String name;
    private final List<AddressEntry> shipments;

    public AreaGroup(int id, String name, List<AddressEntry> shipments) {
        this.id = id;
        this.name = name;
        this.shipments = shipments;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AddressEntry> getShipments() {
        return shipments;
    }

    public static final Creator<AreaGroup> CREATOR = new Creator<AreaGroup>() {
        @Override
        public AreaGroup createFromParcel(Parcel in) {
            int id = in.readInt();
            String name = in.readString();
            List<AddressEntry> shipments = null;
            if (in.readByte() != 0) {
                shipments = new ArrayList<>();
                in.readTypedList(shipments, AddressEntry.CREATOR);
            }
            return new AreaGroup(id, name, shipments);
        }

        @Override
        public AreaGroup[] newArray(int size) {
            return new AreaGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The slot list of a screen may hold its null placeholder; it is written as it stands.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (shipments != null ? 1 : 0));
        if (shipments != null) dest.writeTypedList(shipments);
    }
}
