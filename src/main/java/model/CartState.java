package model;

import java.util.List;

import pricing.Pricing;
import shipping.AddressEntry;

/**
 * The user's cart state as the server's cart info holds it, with no checks between the flags and
 * the other fields.
 */
public class CartState {
    AddressRecord user;
    boolean isShipment;
    AddressEntry nextDelivery;
    boolean cart;
    int itemCount;
    boolean anonymousCart;
    AddressEntry shipment;
    boolean mustChangePassword;
    boolean pendingDraftOrder;
    Pricing draftOrderInfo;
    List notifications;

    /**
     * The parameter order differs from the field order. shipment comes before nextDelivery, so
     * callers that swap them mix up the two shipments.
     */
    public CartState(AddressRecord user, boolean isShipment, boolean cart, int itemCount, boolean anonymousCart, AddressEntry shipment, AddressEntry nextDelivery, boolean mustChangePassword, boolean pendingDraftOrder, Pricing draftOrderInfo, List notifications) {
        this.user = user;
        this.isShipment = isShipment;
        this.nextDelivery = nextDelivery;
        this.cart = cart;
        this.itemCount = itemCount;
        this.anonymousCart = anonymousCart;
        this.shipment = shipment;
        this.mustChangePassword = mustChangePassword;
        this.pendingDraftOrder = pendingDraftOrder;
        this.draftOrderInfo = draftOrderInfo;
        this.notifications = notifications;
    }

    public int getItemCount() {
        return itemCount;
    }

    public Pricing getDraftOrderInfo() {
        return draftOrderInfo;
    }

    public AddressEntry getNextDelivery() {
        return nextDelivery;
    }

    public AddressEntry getShipment() {
        return shipment;
    }

    public AddressRecord getUser() {
        return user;
    }

    public List getNotifications() {
        return notifications;
    }

    /**
     * True only when a next delivery was passed to the constructor.
     */
    public boolean hasNextDelivery() {
        return nextDelivery != null;
    }

    public boolean isAnonymousCart() {
        return anonymousCart;
    }

    public boolean isCart() {
        return cart;
    }

    public boolean isMustChangePassword() {
        return mustChangePassword;
    }

    public boolean isPendingDraftOrder() {
        return pendingDraftOrder;
    }

    public boolean isShipment() {
        return isShipment;
    }
}
