package app.order;

import java.io.Serializable;

import orders.OrderStatus;
import shipping.AddressEntry;

/**
 * One of the user's orders as the orders list gives it. It travels between screens as a
 * Serializable.
 */
public class InvoiceInfo implements Serializable {
    private final int orderId;
    private final int comaxId;
    private final String date;
    private final String shippingTypeDescription;
    private final double total;
    private final double closingTotal;
    private final boolean draft;
    private final String draftOrderId;
    private final int status;
    private final String statusDescription;
    private final String draftDueDate;
    private final String invoiceFile;
    private final String downloadInvoiceFile;
    private final AddressEntry shipment;
    private final boolean shipmentChangeAllowed;

    public InvoiceInfo(int orderId, int comaxId, String date, String shippingTypeDescription, double total,
                       double closingTotal, boolean draft, String draftOrderId, int status,
                       String statusDescription, String draftDueDate, String invoiceFile,
                       String downloadInvoiceFile, AddressEntry shipment, boolean shipmentChangeAllowed) {
        this.orderId = orderId;
        this.comaxId = comaxId;
        this.date = date;
        this.shippingTypeDescription = shippingTypeDescription;
        this.total = total;
        this.closingTotal = closingTotal;
        this.draft = draft;
        this.draftOrderId = draftOrderId;
        this.status = status;
        this.statusDescription = statusDescription;
        this.draftDueDate = draftDueDate;
        this.invoiceFile = invoiceFile;
        this.downloadInvoiceFile = downloadInvoiceFile;
        this.shipment = shipment;
        this.shipmentChangeAllowed = shipmentChangeAllowed;
    }

    public int getOrderId() {
        return orderId;
    }

    /** The order number shown to the user and used to download its invoice. */
    public String getOrderNumber() {
        return String.valueOf(comaxId);
    }

    /** The day the order was made, with the hours of its slot; null when the server sent no date. */
    public AddressEntry getOrderDate() {
        return isBlank(date) ? null : new AddressEntry(0, "", date, shipment == null ? null : shipment.getTimeRange(), false, date);
    }

    /** The final sum of a closed order; NaN while the order has none. */
    public Double getClosingTotal() {
        return closingTotal;
    }

    public Double getTotal() {
        return total;
    }

    public boolean isDraft() {
        return draft;
    }

    public String getDraftOrderId() {
        return draftOrderId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    /** "date time" when the draft closes. */
    public String getDraftDueDate() {
        return draftDueDate;
    }

    /** A draft being edited lives in the cart, so it is opened there. */
    public boolean isInEdit() {
        return status == OrderStatus.DRAFT_ORDER_IN_EDIT.getValue();
    }

    public boolean isInvoiceAvailable() {
        return !isBlank(invoiceFile) || !isBlank(downloadInvoiceFile);
    }

    /** The invoice address given by the server, for viewing outside the app. */
    public String getInvoiceUrl() {
        return isBlank(downloadInvoiceFile) ? invoiceFile : downloadInvoiceFile;
    }

    public boolean canUpdateShipment() {
        return shipmentChangeAllowed;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }
}
