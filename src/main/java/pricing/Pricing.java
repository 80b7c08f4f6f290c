package pricing;

import java.util.List;

import model.ParcelRecord;

/**
 * The open draft order's timing: when it closes ("dd/MM/yyyy HH:mm:ss") and the alerts due
 * before then, each a ParcelRecord with its due time and its message.
 */
public class Pricing {
    private final String draftDate;
    private final List<ParcelRecord> alerts;

    public Pricing(String draftDate, List<ParcelRecord> alerts) {
        this.draftDate = draftDate;
        this.alerts = alerts;
    }

    public String getDraftDate() {
        return draftDate;
    }

    public List<ParcelRecord> getAlerts() {
        return alerts;
    }
}
