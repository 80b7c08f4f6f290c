/*
 * Marks whether an ItemGroup holds a category's items or its ingredients.
 */
package app.catalog;

enum GroupType {
    ITEMS,
    INGREDIENTS
}
