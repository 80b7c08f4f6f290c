package menu;

/**
 * One row of the side menu: its type, its caption, and whether the caption is highlighted (bold)
 * or accented (coloured).
 */
public class MenuItem {
    private final MenuItemType type;
    private final String title;
    private final boolean highlighted;
    private final boolean accented;

    public MenuItem(MenuItemType type, String title) {
        this(type, title, false, false);
    }

    public MenuItem(MenuItemType type, String title, boolean highlighted) {
        this(type, title, highlighted, false);
    }

    public MenuItem(MenuItemType type, String title, boolean highlighted, boolean accented) {
        this.type = type;
        this.title = title;
        this.highlighted = highlighted;
        this.accented = accented;
    }

    public MenuItemType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isAccented() {
        return accented;
    }
}
