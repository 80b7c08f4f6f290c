package app.customer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import model.AddressRecord;
import model.ParcelRecord;
import model.StatusRecord;
import pricing.Pricing;
import shipping.AddressEntry;
import shipping.AddressGroup;
import shipping.AreaGroup;
import shipping.TimeRange;

/**
 * Base of the API classes: holds the context and the shared error listener, and parses the
 * response parts that several of them read (shipments, addresses, stores, user, cards, draft).
 */
public class ResponseParser {

    public interface ErrorListener {
        void onError(Error error);
    }

    public interface SuccessListener {
        void onSuccess();
    }

    public interface ObjectListener<T> {
        void onResult(T result);
    }

    Context context;
    ErrorListener listener;

    public ResponseParser(Context context, ErrorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A missing key or a JSON null gives null instead of the "" or "null" of optString.
     */
    String optStringOrNull(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }

    /**
     * One delivery or pickup slot: {Id, DayOfWeek, Date, FromHour, ToHour, IsFull, Description}.
     */
    AddressEntry parseShipment(JSONObject shipment) {
        if (shipment == null) return null;
        return new AddressEntry(
                shipment.optInt("Id"),
                shipment.optString("DayOfWeek"),
                shipment.optString("Date"),
                new TimeRange(shipment.optString("FromHour"), shipment.optString("ToHour")),
                shipment.optBoolean("IsFull"),
                shipment.optString("Description"));
    }

    /**
     * The slot in one line, for example "Sunday 05/01/2025 08:00-12:00".
     */
    String describeShipment(AddressEntry shipment) {
        if (shipment == null) return "";
        return shipment.getDayOfWeek() + " " + shipment.getDate() + " "
                + shipment.getTimeRange().getFrom() + "-" + shipment.getTimeRange().getTo();
    }

    private List<AddressEntry> parseShipments(JSONArray shipments) {
        List<AddressEntry> result = new ArrayList<>();
        if (shipments == null) return result;
        for (int i = 0; i < shipments.length(); i++) {
            JSONObject shipment = shipments.optJSONObject(i);
            if (shipment != null) result.add(parseShipment(shipment));
        }
        return result;
    }

    /**
     * The customer's delivery addresses, each with its delivery slots. A null array gives an
     * empty list.
     */
    List<AddressGroup> parseDeliveryGroups(JSONArray addresses) {
        List<AddressGroup> groups = new ArrayList<>();
        if (addresses == null) return groups;
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.optJSONObject(i);
            if (address == null) continue;
            groups.add(new AddressGroup(
                    address.optInt("Id"),
                    address.optString("AddressDescription"),
                    address.optBoolean("IsDefault"),
                    parseShipments(address.optJSONArray("Shipments")),
                    address.optBoolean("AddressCoordinatesVerified", true),
                    address.optString("AddressCoordinatesUnVerifiedMessage")));
        }
        return groups;
    }

    /**
     * The pickup stores, each with its pickup slots. A null array gives an empty list.
     */
    List<AreaGroup> parseDeliveryDays(JSONArray stores) {
        List<AreaGroup> result = new ArrayList<>();
        if (stores == null) return result;
        for (int i = 0; i < stores.length(); i++) {
            JSONObject store = stores.optJSONObject(i);
            if (store == null) continue;
            result.add(new AreaGroup(store.optInt("Id"), store.optString("Name"),
                    parseShipments(store.optJSONArray("Shipments"))));
        }
        return result;
    }

    /**
     * UserInfo as sent by the server; the record's fields hold, in order: ID number, e-mail,
     * first name, last name, mobile prefix, mobile, phone prefix, phone, marketing approval and
     * business customer.
     */
    AddressRecord parseUser(JSONObject user) {
        if (user == null) return null;
        return new AddressRecord(
                user.optString("Idz"),
                user.optString("Email"),
                user.optString("Fname"),
                user.optString("LName"),
                user.optString("Mobile_Prf"),
                user.optString("Mobile"),
                user.optString("Phone_Prf"),
                user.optString("Phone"),
                user.optBoolean("IsMarketingAprvl"),
                user.optBoolean("IsBusinessCustomer"));
    }

    /**
     * Saved cards as StatusRecord(token, number, default, status). A null array gives an empty
     * list.
     */
    List<StatusRecord> parseCreditCards(JSONArray cards) {
        List<StatusRecord> result = new ArrayList<>();
        if (cards == null) return result;
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card == null) continue;
            result.add(new StatusRecord(card.optString("CCToken"), card.optString("CCNumber"),
                    card.optBoolean("IsDefault"), card.optInt("Status")));
        }
        return result;
    }

    /**
     * DraftOrderInfo: {Order_Draft_Due_Date, Alerts[{Id, Date, Message}]}, the dates as
     * "dd/MM/yyyy HH:mm:ss".
     */
    Pricing parseOrderDraft(JSONObject draft) {
        if (draft == null) return null;
        List<ParcelRecord> alerts = new ArrayList<>();
        JSONArray jsonAlerts = draft.optJSONArray("Alerts");
        if (jsonAlerts != null) {
            for (int i = 0; i < jsonAlerts.length(); i++) {
                JSONObject alert = jsonAlerts.optJSONObject(i);
                if (alert == null) continue;
                alerts.add(new ParcelRecord(alert.optInt("Id"), i, alert.optString("Date"), 0,
                        alert.optString("Message")));
            }
        }
        return new Pricing(draft.optString("Order_Draft_Due_Date"), alerts);
    }
}
