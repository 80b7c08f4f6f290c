/*
 * Carries the order choices kept in the user's draft so checkout can restore them: address, store,
 * shipment, saved card token and whether to keep it, number of payments, remarks, note and
 * acknowledgements. The constructor sets every value once, and the class holds no logic of its
 * own.
 */
package app.order;

import java.util.List;

/**
 * The choices of the order waiting in the user's draft, as the checkout screen restores them.
 */
public class PendingOrderInfo {
    private final int addressId;
    private final int storeId;
    private final int shipmentId;
    private final String ccToken;
    private final boolean keepCc;
    private final int payments;
    private final int remarkId;
    private final int shipmentRemarkId;
    private final String note;
    private final List<Integer> acknowledgementIds;

    /**
     * Stores each argument unchanged, with no checks, so ids of zero or below and a null token,
     * note or list pass through as given.
     */
    public PendingOrderInfo(int addressId, int storeId, int shipmentId, String ccToken, boolean keepCc,
                            int payments, int remarkId, int shipmentRemarkId, String note,
                            List<Integer> acknowledgementIds) {
        this.addressId = addressId;
        this.storeId = storeId;
        this.shipmentId = shipmentId;
        this.ccToken = ccToken;
        this.keepCc = keepCc;
        this.payments = payments;
        this.remarkId = remarkId;
        this.shipmentRemarkId = shipmentRemarkId;
        this.note = note;
        // The caller's list itself is kept, not a copy, so later changes to it show through
        // getAcknowledgementIds.
        this.acknowledgementIds = acknowledgementIds;
    }

    public int getAddressId() {
        return addressId;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getShipmentId() {
        return shipmentId;
    }

    public boolean isKeepCc() {
        return keepCc;
    }

    public int getPayments() {
        return payments;
    }

    /** The order remark (OrderRemarkId). */
    public int getRemarkId() {
        return remarkId;
    }

    /** The free text (ShipmentRemarkFreeText). */
    public String getNote() {
        return note;
    }

    public List<Integer> getAcknowledgementIds() {
        return acknowledgementIds;
    }
}
