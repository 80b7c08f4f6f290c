package app.item;

import java.util.List;

import app.cart.MultiSelectRemark;
import remarks.RemarkOption;

/**
 * The remarks an item accepts: a free note (IsFreeRemark) and fixed options (IsFixRemark), with
 * what the customer has already entered.
 */
public class ItemRemarks {
    private final boolean noteVisible;
    private final boolean optionsVisible;
    /**
     * The stored free text, or the literal "null" when there is none.
     */
    private final String note;
    private final List<RemarkOption> options;

    public ItemRemarks(boolean noteVisible, boolean optionsVisible, String note, List<MultiSelectRemark> multiSelectRemarks, List<RemarkOption> options) {
        this.noteVisible = noteVisible;
        this.optionsVisible = optionsVisible;
        this.note = note;
        this.options = options;
    }

    public boolean isNoteVisible() {
        return noteVisible;
    }

    public boolean isOptionsVisible() {
        return optionsVisible;
    }

    public String getNote() {
        return note;
    }

    public List<RemarkOption> getOptions() {
        return options;
    }
}
