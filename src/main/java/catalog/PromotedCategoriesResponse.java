/*
 * Pairs a title with a list of special categories as a value object whose equality, hash and text
 * form all depend on both fields.
 */
package catalog;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PromotedCategoriesResponse {
    private final List items;

    private final String title;

    /**
     * Both arguments must be non-null, since Intrinsics.checkNotNullParameter throws otherwise.
     * This is why hashCode can call hashCode on both fields without null checks.
     */
    public PromotedCategoriesResponse(List items, String title) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(title, "title");
        this.items = items;
        this.title = title;
    }

    public final List<SpecialCategory> getItems() {
        return items;
    }

    /**
     * Returns the same list reference as getItems.
     */
    public final List<SpecialCategory> getItemList() {
        return this.items;
    }

    public final String getTitle() {
        return this.title;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PromotedCategoriesResponse)) {
            return false;
        }
        PromotedCategoriesResponse homeScreenPromotedCategoriesResponse = (PromotedCategoriesResponse) obj;
        if (!Intrinsics.areEqual(this.items, homeScreenPromotedCategoriesResponse.items)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, homeScreenPromotedCategoriesResponse.title)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the two hashes as the items hash times 31 plus the title hash, so objects that
     * equals treats as equal get the same hash.
     */
    public int hashCode() {
        return (this.items.hashCode() * 31) + this.title.hashCode();
    }

    public String toString() {
        return "HomeScreenPromotedCategoriesResponse(items=" + this.items + ", title=" + this.title + ")";
    }
}
