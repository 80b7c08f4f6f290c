package app.cart;

/**
 * One multiple-choice remark an item offers (MultiSelectRemarks), and whether it is chosen.
 */
public class MultiSelectRemark {
    final int id;
    final String name;
    final boolean selected;

    public MultiSelectRemark(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }
}
