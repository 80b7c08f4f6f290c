package shipping;

import java.util.List;

/**
 * A delivery address of the user with the slots open for it. Screens put a placeholder with id -1
 * at the head of their lists.
 */
public class AddressGroup {
    private final int id;
    private final String addressText;
    private final boolean isDefault;
    private final List<AddressEntry> shipments;
    private final boolean verified;
    private final String alertMessage;

    public AddressGroup(int id, String addressText, boolean isDefault, List<AddressEntry> shipments,
                        boolean verified, String alertMessage) {
        this.id = id;
        this.addressText = addressText;
        this.isDefault = isDefault;
        this.shipments = shipments;
        this.verified = verified;
        this.alertMessage = alertMessage;
    }

    public int getId() {
        return id;
    }

    public String getAddressText() {
        return addressText;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public List<AddressEntry> getShipments() {
        return shipments;
    }

    /** False when the server could not place the address on the map. */
    public boolean isVerified() {
        return verified;
    }

    public String getAlertMessage() {
        return alertMessage;
    }
}
