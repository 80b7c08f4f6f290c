/*
 * Carries one address between screens as a Parcelable. The constructor takes every field, and
 * writeToParcel and CREATOR write and read them in that same argument order, so a parcel round
 * trip rebuilds the same values. Every field but isDefault is final; setDefault is the only way to
 * change an Address after it is made.
 */
package delivery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's address as the server sends it: AddressDescription and AddressDescription2 are its two
 * display lines; the rest are the form fields, the default flag, the self-pickup flag and whether
 * its map coordinates were verified.
 */
public class Address implements Parcelable {
    private final int id;
    private final String addressLine1;
    private final String addressLine2;
    private final int cityId;
    private final String cityName;
    private final int streetId;
    private final String streetName;
    private final String zip;
    private final String houseNumber;
    private final String apartment;
    private final String floor;
    private final String entrance;
    private final boolean elevator;
    private final String notes;
    private final int structure;
    /**
     * The only mutable field; setDefault changes it in place, and the next writeToParcel writes
     * the new value.
     */
    private boolean isDefault;
    private final boolean selfPickUp;
    private final String neighborhood;
    private final boolean verified;
    private final String unverifiedMessage;

    /**
     * Parameters follow the parcel layout one to one, so createFromParcel can call this
     * constructor straight from its reads.
     */
    public Address(int id, String addressLine1, String addressLine2, int cityId, String cityName,
                   int streetId, String streetName, String zip, String houseNumber, String apartment,
                   String floor, String entrance, boolean elevator, String notes, int structure,
                   boolean isDefault, boolean selfPickUp, String neighborhood, boolean verified,
                   String unverifiedMessage) {
        this.id = id;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.cityId = cityId;
        this.cityName = cityName;
        this.streetId = streetId;
        this.streetName = streetName;
        this.zip = zip;
        this.houseNumber = houseNumber;
        this.apartment = apartment;
        this.floor = floor;
        this.entrance = entrance;
        this.elevator = elevator;
        this.notes = notes;
        this.structure = structure;
        this.isDefault = isDefault;
        this.selfPickUp = selfPickUp;
        this.neighborhood = neighborhood;
        this.verified = verified;
        this.unverifiedMessage = unverifiedMessage;
    }

    public int getId() {
        return id;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getStreetId() {
        return streetId;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getZip() {
        return zip;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getApartment() {
        return apartment;
    }

    public String getFloor() {
        return floor;
    }

    public String getEntrance() {
        return entrance;
    }

    public boolean isElevator() {
        return elevator;
    }

    public String getNotes() {
        return notes;
    }

    public int getStructure() {
        return structure;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public boolean isVerified() {
        return verified;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            // Arguments are read in exactly the order writeToParcel writes them, which is also the
            // constructor's parameter order; a field added, removed or moved on one side must move
            // on the other, or later values are read from the wrong slots. Each boolean comes back
            // from one byte, where any non-zero value means true.
            return new Address(in.readInt(), in.readString(), in.readString(), in.readInt(),
                    in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readByte() != 0,
                    in.readString(), in.readInt(), in.readByte() != 0, in.readByte() != 0,
                    in.readString(), in.readByte() != 0, in.readString());
        }

        @Override
        public Address[] newArray(int size) {
            // Returns an array of size nulls for the Parcelable machinery to fill.
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must match the reads in CREATOR.createFromParcel one for one; a Parcel
        // keeps no field names, only positions.
        dest.writeInt(id);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeInt(cityId);
        dest.writeString(cityName);
        dest.writeInt(streetId);
        dest.writeString(streetName);
        dest.writeString(zip);
        dest.writeString(houseNumber);
        dest.writeString(apartment);
        dest.writeString(floor);
        dest.writeString(entrance);
        // Each boolean goes out as one byte, 1 for true and 0 for false; createFromParcel turns it
        // back with != 0. Example: elevator true writes 1, read back as true.
        dest.writeByte((byte) (elevator ? 1 : 0));
        dest.writeString(notes);
        dest.writeInt(structure);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (selfPickUp ? 1 : 0));
        dest.writeString(neighborhood);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(unverifiedMessage);
    }
}
