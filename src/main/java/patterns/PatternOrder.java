package patterns;

import java.util.ArrayList;

import shipping.AreaGroup;

/**
 * The checkout choices kept while the device-credential screen is up, so the order can be sent
 * when it returns. Missing choices are 0; a pickup order has no address id (kept as 0) and a
 * delivery order no store.
 */
public class PatternOrder {
    private final String ccToken;
    private final int payments;
    private final boolean keepCc;
    private final int addressId;
    private final AreaGroup store;
    private final int shipmentId;
    private final int remarkId;
    private final String note;
    private final boolean pickup;
    private final ArrayList<Integer> acknowledgementIds;

    public PatternOrder(String ccToken, int payments, boolean keepCc, Integer addressId, AreaGroup store,
                        int shipmentId, int remarkId, String note, boolean pickup,
                        ArrayList<Integer> acknowledgementIds) {
        this.ccToken = ccToken;
        this.payments = payments;
        this.keepCc = keepCc;
        this.addressId = addressId == null ? 0 : addressId;
        this.store = store;
        this.shipmentId = shipmentId;
        this.remarkId = remarkId;
        this.note = note;
        this.pickup = pickup;
        this.acknowledgementIds = acknowledgementIds;
    }

    public String getCcToken() {
        return ccToken;
    }

    public int getPayments() {
        return payments;
    }

    public boolean isKeepCc() {
        return keepCc;
    }

    public int getAddressId() {
        return addressId;
    }

    public AreaGroup getStore() {
        return store;
    }

    public int getShipmentId() {
        return shipmentId;
    }

    public int getRemarkId() {
        return remarkId;
    }

    public String getNote() {
        return note;
    }

    public boolean isPickup() {
        return pickup;
    }

    public ArrayList<Integer> getAcknowledgementIds() {
        return acknowledgementIds;
    }
}
