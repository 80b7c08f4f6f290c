package remarks;

/**
 * One single-choice remark an item offers (SingleSelectRemarks), and whether the customer has
 * already chosen it.
 */
public class RemarkOption {
    private final int id;
    private final String label;
    private final boolean selected;

    public RemarkOption(int id, String label, boolean selected) {
        this.id = id;
        this.label = label;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }
}
