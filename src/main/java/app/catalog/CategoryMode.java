/*
 * Chooses which card layout CategoryAdapter inflates for all rows.
 */
package app.catalog;

public enum CategoryMode {
    PROMOTED,
    UPPER_STRIP
}
