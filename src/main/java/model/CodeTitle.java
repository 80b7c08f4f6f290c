/*
 * Pairs an int code with a text label and exposes both through getters.
 */
package model;

public class CodeTitle {
    int code;
    String label;

    public CodeTitle(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
