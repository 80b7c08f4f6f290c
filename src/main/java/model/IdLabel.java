/*
 * Pairs an int id with a name and exposes both through getters.
 */
package model;

public class IdLabel {
    int id;
    String name;

    public IdLabel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
