package model;

import java.util.List;

import pricing.Pricing;
import shipping.AddressEntry;

/**
 * Holds cart values as passed to it, with no checks between the flags and the other fields.
 */
public class CartState {
    AddressRecord address;
    boolean express;
    AddressEntry primaryCard;
    boolean ready;
    int itemCount;
    boolean taxable;
    AddressEntry secondaryCard;
    boolean paid;
    boolean shipped;
    Pricing pricing;
    List lines;

    /**
     * The parameter order differs from the field order. secondaryCard comes before primaryCard, so
     * callers that swap them mix up the two cards.
     */
    public CartState(AddressRecord address, boolean express, boolean ready, int itemCount, boolean taxable, AddressEntry secondaryCard, AddressEntry primaryCard, boolean paid, boolean shipped, Pricing pricing, List lines) {
        this.address = address;
        this.express = express;
        this.primaryCard = primaryCard;
        this.ready = ready;
        this.itemCount = itemCount;
        this.taxable = taxable;
        this.secondaryCard = secondaryCard;
        this.paid = paid;
        this.shipped = shipped;
        this.pricing = pricing;
        this.lines = lines;
    }

    public int getItemCount() {
        return itemCount;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public AddressEntry getPrimaryCard() {
        return primaryCard;
    }

    public AddressEntry getSecondaryCard() {
        return secondaryCard;
    }

    public AddressRecord getAddress() {
        return address;
    }

    public List getLines() {
        return lines;
    }

    /**
     * True only when a primary card object was passed to the constructor.
     */
    public boolean hasPrimaryCard() {
        return primaryCard != null;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isShipped() {
        return shipped;
    }

    public boolean isExpress() {
        return express;
    }
}
